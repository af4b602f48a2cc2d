/*
 * Retries one chat item whose earlier send is still pending, using the send call that matches the
 * kind of pending data it holds. The chat is marked as typing for the whole attempt, and the
 * finally block resets this on every exit, including the early return and exceptions. Only a send
 * that reports success clears the item's pending data, keyed by its uuid. Otherwise the item stays
 * pending and can be resolved again.
 */
package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.IChatConflictChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IPendingFlow
import ai.lanromex.openbot.model.pojos.internal.chat.IPendingMessageItem
import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem

/**
 * Resolves a single pending chat item.
 */
class PendingItemResolver(
    private val chatController: ChatViewModel,
    private val message: Any
) {

    /**
     * Resends a single pending chat item according to the type of its pending data.
     */
    suspend fun resolve() {
        // An exception from any send is swallowed before the pending data is cleared, so a failed
        // retry leaves the item as it was.
        try {
            chatController.setTypingAndRefresh(true)

            if (message is IMessageItem) {
                // Anything other than an IMessageItem, or one with no pending data, does nothing.
                // The return still passes through finally, so typing is turned off.
                val pendingData = message.pendingData ?: return
                // Each branch yields the Boolean its send call returns, and an unrecognised
                // pending type counts as a failure.
                val success: Boolean = when (pendingData) {
                    is IPendingMessageItem -> {
                        chatController.sendChatRequest(
                            pendingData.journeyId,
                            pendingData.message,
                            pendingData.payload,
                            pendingData.isButton,
                            pendingData.type
                        )
                    }
                    is IPendingFlow -> {
                        // The stored message id is parsed to an Int position, so a non-numeric id
                        // gives a null position. userInput is passed as both the field value and
                        // the message.
                        chatController.sendFormResponse(
                            fieldId = pendingData.dynamicSelectedField,
                            formId = pendingData.inputId,
                            fieldValue = pendingData.userInput,
                            journeyId = pendingData.journeyId,
                            formName = pendingData.messageType,
                            position = pendingData.msgId?.toIntOrNull(),
                            nodeId = pendingData.nodeId,
                            fieldType = pendingData.queryType,
                            displayMessage = pendingData.selectedField,
                            message = pendingData.userInput,
                            shouldChangeLanguage = pendingData.languageSelection,
                            languageCode = pendingData.languageCode
                        )
                    }
                    is IChatConflictChildItem -> {
                        // Conflict child items and autocomplete items are resent the same way, by
                        // faq id, journey id and question.
                        chatController.sendConversation(
                            pendingData.faqId,
                            pendingData.journeyId,
                            pendingData.question
                        )
                    }
                    is IFaqAutoCompleteItem -> {
                        chatController.sendConversation(
                            pendingData.faqId,
                            pendingData.journeyId,
                            pendingData.question
                        )
                    }
                    else -> false
                }

                if (success) {
                    // Clear the pending state of the item
                    chatController.setPendingData(message.uuid, null)
                }
            }
        } catch (e: Exception) {
            // Errors are ignored; the finally block resets the typing state
        } finally {
            chatController.setTypingAndRefresh(false)
        }
    }
}
