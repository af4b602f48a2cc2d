package app.chat

import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem

/**
 * Sends a tapped FAQ suggestion as a conversation, like ConflictChildItemJob: on failure the user's
 * bubble is added with the suggestion as pending data, so tapping it resends.
 */
class FaqAutoCompleteJob(
    private val viewModel: ChatViewModel,
    private val item: IFaqAutoCompleteItem
) {
    suspend fun run() {
        sendConversationOrKeep(viewModel, item, item.faqId, item.journeyId, item.question)
    }
}
