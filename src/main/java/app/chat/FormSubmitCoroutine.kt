/*
 * Validates a live-chat form message and submits it, then removes the message once the server
 * accepts it. FormSubmitCoroutine is built with the message, the view model and display details,
 * and its suspending run follows a fixed order. It checks that the form is supported and that its
 * fields are filled, raises the typing indicator, and makes sure the socket is connected. It then
 * gathers session and bot details and submits them; on success it clears the session and drops the
 * message from userMessages.
 */
package app.chat

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import android.app.Application
import android.os.Build
import kotlinx.coroutines.CancellationException
import strings.isValidEmail
import strings.ErrorNotifier

/**
 * widthPx, heightPx and landscapeMode are not read from the device here; they are passed through
 * as the screen details sent with the submission.
 */
class FormSubmitCoroutine(
    private val message: IMessagesItem,
    private val viewModel: ChatViewModel,
    private val widthPx: Int,
    private val heightPx: Int,
    private val landscapeMode: Boolean,
) {
    suspend fun run() {
        try {
            if (message.messagesStyle != IMessagesItem.IMessagesStyle.FORM) return
            val form = message.extras as? ILiveChatForm ?: return
            // Only these four input types are submitted; any other type, a non-FORM style, extras
            // that are not an ILiveChatForm, or an empty field list ends run silently with no
            // error shown.
            if (form.inputType !in listOf("id", "phone_number", "email_id", "default_form")) return
            if (message.messages.isEmpty()) return

            // Every field needs a value; email forms also need a valid address in each field
            for (item in message.messages) {
                // A field that is not an IFormTextItem, has a null value, or holds only whitespace
                // counts as missing, so a value of "  " stops the loop at the first such field.
                val text = (item as? IFormTextItem)?.value?.takeIf { it.isNotBlank() }
                if (text == null) {
                    ErrorNotifier.showError(viewModel, viewModel.getApplication<Application>().getString(R.string.value_required))
                    return
                }
                if (form.inputType == "email_id" && !isValidEmail(text)) {
                    ErrorNotifier.showError(viewModel, viewModel.getApplication<Application>().getString(R.string.invalid_email))
                    return
                }
            }

            viewModel.setTypingAndRefresh(true)
            // The indicator is raised before the connection check, so a failed connection must
            // lower it again before returning.
            if (!viewModel.ensureSocketConnected()) {
                viewModel.setTypingAndRefresh(false)
                return
            }

            val formRemote = viewModel.liveChatFormRemote
            val botId = viewModel.currentBotConfig?.botId
            val botType = "bot"
            val displayOutput = form.displayOutput
            val formValues = HashMap<String?, String?>()
            // A default_form sends every text field keyed by its labelName, so two fields sharing
            // a label keep only the later value; other types send just the first field's value
            // under user_name.
            if (form.inputType == "default_form") {
                for (item in message.messages) {
                    val formField = item as? IFormTextItem ?: continue
                    formValues[formField.labelName] = formField.value
                }
            } else {
                formValues["user_name"] = (message.messages.first() as? IFormTextItem)?.value
            }

            val userId = viewModel.botRepository.loadUserId()
            val sessionId = viewModel.chatRepository.getSessionId()
            val settingId = form.settingId
            val connectionId = viewModel.chatRepository.getLastMessage()
            val isIdentified = false
            val intId = viewModel.currentBotConfig?.intId
            val intName = viewModel.currentBotConfig?.intName
            val os = "Android"
            val osVersion = Build.VERSION.SDK_INT.toString()
            val displayMode = if (landscapeMode) "landscape" else "portrait"
            // The first field's value is sent again as preChatInfo for every input type.
            val preChatInfo = (message.messages.first() as? IFormTextItem)?.value
            val submitted = formRemote.submitLiveChatForm(
                botId,
                botType,
                displayOutput,
                isIdentified,
                formValues,
                userId,
                sessionId,
                settingId,
                connectionId,
                intId,
                intName,
                os,
                osVersion,
                widthPx,
                heightPx,
                displayMode,
                preChatInfo,
            )
            // The session is cleared and the form message removed only after the submit call
            // is acknowledged.
            if (submitted != true) {
                viewModel.setTypingAndRefresh(false)
                ErrorNotifier.showError(viewModel, viewModel.getApplication<Application>().getString(R.string.failed_to_submit_form))
                return
            }
            viewModel.botRepository.clearSession()
            viewModel.removeChatItem(message.uuid, viewModel.userMessages)
            viewModel.setTypingAndRefresh(false)
        } catch (e: Exception) {
            // Any failure, including the network call, still clears the typing indicator so it
            // never stays stuck on, and shows an error unless the coroutine was cancelled.
            viewModel.setTypingAndRefresh(false)
            if (e is CancellationException) throw e
            ErrorNotifier.showError(viewModel, viewModel.getApplication<Application>().getString(R.string.failed_to_submit_form))
        }
    }
}
