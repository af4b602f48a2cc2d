package app.chat

suspend fun runInitBot(sessionHolder: ChatSessionHelper) {
    // The stored bot id is cleared before saving, so afterwards it holds only this botId.
    sessionHolder.stateStore.clearBotId()
    sessionHolder.stateStore.saveBotId(sessionHolder.botId)
}
