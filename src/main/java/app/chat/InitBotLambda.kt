package app.chat

suspend fun runInitBot(sessionHolder: ChatSessionHolder) {
    // The draft is cleared before saving, so afterwards it holds only this botId.
    ChatSessionHolder.getStateStore(sessionHolder).clearDraft()
    ChatSessionHolder.getStateStore(sessionHolder).saveDraft(sessionHolder.botId)
}
