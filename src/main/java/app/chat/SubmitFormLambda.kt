/*
 * Submits a chat form over either an API call or the live-chat socket, chosen by the item's
 * submitType. The API path gathers a session token, display name and bot id, reports a server
 * error through ErrorNotifier, and then clears the button's loading state on the main thread. The
 * socket path needs a connected socket and ILiveChatForm extras. It sends the form with device and
 * screen details. On success it clears the session, removes the form item from userMessages and
 * refreshes the chat list.
 */
package app.chat

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import android.app.Application
import android.os.Build
import chatui.ChatItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import remote.ChatFormSubmitter
import strings.ErrorNotifier

class SubmitFormLambda(private val item: IChatFormItem, private val viewModel: ChatViewModel,
                       private val formButtonItem: IFormButtonItem,
                       private val screenWidth: Int, private val screenHeight: Int,
                       private val isLandscape: Boolean,
                       private val adapter: ChatItemAdapter) {

    suspend fun run() {
        if (item.submitType == IChatFormItem.SubmitType.API) {
            // First fetch session token
            val sessionToken = viewModel.chatRepository.getSessionToken()

            // Then fetch user name
            val userName = viewModel.chatRepository.getDisplayName()
            // Then fetch bot id
            val botId = viewModel.currentBotConfig?.botId
            // Arguments are positional, so their order must match submitForm's parameter list;
            // userName is passed in two positions.
            val response = viewModel.chatFormSubmitter.submitForm(
                    item,
                    botId,
                    item.inputId,
                    item.journeyId,
                    item.languageCode,
                    item.messageType,
                    item.messageId,
                    item.nodeId,
                    item.onSubmit,
                    "",
                    item.respondName,
                    item.respondType,
                    item.sessionId,
                    sessionToken,
                    userName,
                    item.userInput,
                    userName
            )

            // Only SERVER_ERROR shows a message; other results fall through to the loading reset
            // below without notice.
            if(response == ChatFormSubmitter.SubmitResult.SERVER_ERROR) {
                ErrorNotifier.showError(viewModel, viewModel.getApplication<Application>().getString(R.string.failed_to_submit_form))
            }

            // The adapter and button are touched on Main because this suspend function may be
            // running on another dispatcher; the reset follows any submit result that did not
            // throw.
            withContext(Dispatchers.Main) {
                formButtonItem.isLoading = false
                adapter.notifyDataSetChanged()
            }
        }

        else if (item.submitType == IChatFormItem.SubmitType.SOCKET && formButtonItem.extras is ILiveChatForm) {
            // If the socket cannot be connected, nothing is sent and the button's loading state is
            // left as it is.
            if(!viewModel.ensureSocketConnected()) {
                return
            }

            // Fetch the extras
            val extras = formButtonItem.extras as ILiveChatForm

            // Send the submission
            val success = viewModel.liveChatFormRemote.submitLiveChatForm(
                    viewModel.currentBotConfig?.botId,
                    "bot",
                    extras.displayOutput,
                    false,
                    item.toFormData(),
                    viewModel.botRepository.loadUserId(),
                    viewModel.chatRepository.getSessionId(),
                    extras.settingId,
                    viewModel.chatRepository.getLastMessage(),
                    viewModel.currentBotConfig?.intId,
                    viewModel.currentBotConfig?.intName,
                    "Android",
                    Build.VERSION.SDK_INT.toString(),
                    screenWidth,
                    screenHeight,
                    if (isLandscape) {
                        "landscape"
                    } else {
                        "portrait"
                    },
                    null
            )

            // Check if the submission was successful
            if(success != true) {
                // A null or false result stops here, so the form stays in the chat.
                return
            }

            // The session is cleared first, then the form item is removed, and then the list is
            // refreshed. The refresh runs with isLoading set to false.
            viewModel.botRepository.clearSession()
            // The form's entry is found in userMessages by the item's uuid.
            viewModel.removeChatItem(item.uuid, viewModel.userMessages)
            viewModel.refreshChatItems(false, null)
        }
    }

}
