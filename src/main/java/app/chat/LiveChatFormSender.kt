package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import android.os.Build

/**
 * Submits an admin live-chat form.
 *
 * Input type → response:
 *   "noForm"                                              -> if connected, submit the form value
 *                                                            over the live-chat socket and clear
 *                                                            the session
 *   "id" / "phone_number" / "email_id" / "default_form"   -> field message followed by a
 *                                                            form item
 *   "form"                                                -> field message followed by the
 *                                                            form's items
 */
class LiveChatFormSender(
    private val form: ILiveChatForm,
    private val owner: ChatViewModel,
    private val width: Int,
    private val height: Int,
    private val isLandscape: Boolean,
    private val itemUuid: String,
) {
    suspend fun send() {
        val historyManager = owner.chatHistoryManager
        try {
            val built: List<IChatItem> = when (form.inputType) {
                "noForm" -> {
                    owner.setTypingAndRefresh(true)
                    // Checks connectivity before submitting over the socket.
                    if (owner.ensureSocketConnected()) {
                        owner.liveChatFormRemote.submitLiveChatForm(
                            owner.currentBotConfig?.botId,
                            "bot",
                            form.displayOutput,
                            false,
                            form.value,
                            owner.botRepository.loadUserId(),
                            owner.chatRepository.getSessionId(),
                            form.settingId,
                            owner.chatRepository.getLastMessage(),
                            owner.currentBotConfig?.intId,
                            owner.currentBotConfig?.intName,
                            "Android",
                            Build.VERSION.SDK_INT.toString(),
                            width,
                            height,
                            if (isLandscape) "landscape" else "portrait",
                            null,
                        )
                        // The session is cleared and the offer removed only after a
                        // connected submit; when offline, both stay as they were.
                        owner.botRepository.clearSession()
                        owner.removeChatItem(itemUuid, owner.userMessages)
                    }
                    // Runs whether or not the form was submitted, turning off the typing state set
                    // above.
                    owner.setTypingAndRefresh(false)
                    // Only the socket carries the submitted value, so no chat items are added.
                    emptyList()
                }
                "id", "phone_number", "email_id", "default_form" -> buildList {
                    // Null results are skipped, so the list may be empty.
                    historyManager.liveChatFieldMessage(form)?.let { add(it) }
                    historyManager.liveChatFormItem(form)?.let { add(it) }
                    // Runs inside buildList, so the offer is removed before the new items are
                    // added.
                    owner.removeChatItem(itemUuid, owner.userMessages)
                }
                "form" -> buildList {
                    historyManager.liveChatFieldMessage(form)?.let { add(it) }
                    val formData = form.formData
                    // Form items are only built when the form data is a list.
                    val formItems = if (formData is List<*>) {
                        // liveChatFormsBubble fills this list in place rather than returning
                        // items.
                        ArrayList<IChatItem>().also { items ->
                            historyManager.liveChatFormsBubble(
                                formData,
                                items = items,
                                submitType = IChatFormItem.SubmitType.SOCKET,
                                liveChatForm = form,
                            )
                        }
                    } else {
                        // A non-list formData leaves only the field message, if any.
                        null
                    }
                    formItems?.let { addAll(it) }
                    owner.removeChatItem(itemUuid, owner.userMessages)
                }
                else -> emptyList()
            }
            owner.addChatItems(built)
        } catch (_: Exception) {
            // Any failure while building or adding items lands here, so the typing indicator never
            // stays on; nothing is added to the chat in that case.
            owner.setTypingAndRefresh(false)
        }
    }
}
