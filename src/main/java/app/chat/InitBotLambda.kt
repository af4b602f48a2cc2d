package app.chat

suspend fun runInitBot(sessionHolder: ChatSessionHelper) {
    // The draft is cleared before saving, so afterwards it holds only this botId.
    sessionHolder.stateStore.clearDraft()
    sessionHolder.stateStore.saveDraft(sessionHolder.botId)
}
