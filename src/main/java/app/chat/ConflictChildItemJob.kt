package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.IChatConflictChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem

/**
 * Sends a tapped conflict child (an FAQ the bot offered) as a conversation. The service echoes the
 * question as a "user_reply", so the user's bubble is added here only when the send fails; it then
 * carries the child as pending data, and tapping it resends (PendingItemResolver).
 */
class ConflictChildItemJob(
    private val viewModel: ChatViewModel,
    private val item: IChatConflictChildItem
) {
    suspend fun run() {
        sendConversationOrKeep(viewModel, item, item.faqId, item.journeyId, item.question)
    }
}

/**
 * Shared by ConflictChildItemJob and FaqAutoCompleteJob: the typing row is shown while sending.
 */
internal suspend fun sendConversationOrKeep(
    viewModel: ChatViewModel,
    pendingData: Any,
    faqId: String?,
    journeyId: String?,
    question: String?
) {
    val sent = try {
        viewModel.setTypingAndRefresh(true)
        viewModel.sendConversation(faqId, journeyId, question)
    } catch (e: Exception) {
        false
    } finally {
        viewModel.setTypingAndRefresh(false)
    }
    if (!sent) {
        viewModel.addChatItem(IMessageItem(message = question ?: "", pendingData = pendingData))
    }
}
