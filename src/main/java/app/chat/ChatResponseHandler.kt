/*
 * Turns one raw reply string into chat rows by parsing it once and handing the parsed reply to the
 * history manager at each stage. The view model holds all shared state: the item lists, the
 * repositories, the typing flag and the live chat form source. Items are paced with suspending
 * delays, so handle must run in a coroutine. An exception at any point stops the remaining stages.
 */
package app.chat

import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Runs three steps in order for one reply: show the reply items, send any journey messages, then
 * open the live chat form if the reply calls for it.
 */
class ChatResponseHandler(
    private val viewModel: ChatViewModel,
    private val response: String
) {
    suspend fun handle() {
        try {
            val chatResponse = viewModel.parseChatResponse(response)
            val historyManager = viewModel.chatHistoryManager
            val chatRepo = viewModel.chatRepository
            val sessionId = chatRepo.getSessionId()
            // A missing token falls back to the device language code, such as en.
            val tokenInfo = viewModel.botRepository.loadToken()
                ?: Locale.getDefault().language

            // Step 1: Convert to chat items
            val chatItems = historyManager.toChatItems(
                chatResponse = chatResponse,
                question = response,
                conversationId = sessionId,
                tokenInfo = tokenInfo
            )

            // A null list skips only this stage, and the journey and live chat stages still run.
            chatItems?.let { items ->
                val isTabularInfo = chatResponse.responseType == "tabular_info" &&
                        chatResponse.response is LinkedTreeMap<*, *>

                // A tabular map reply is added as one batch, with no pauses and no dispatcher
                // pass.
                if (isTabularInfo) {
                    viewModel.addChatItems(items)
                } else {
                    // Add messages one by one with delays
                    items.forEachIndexed { index, item ->
                        viewModel.addChatItem(item)
                        // Each item is shown, dispatched 400 ms later, and then followed by 1100
                        // ms before the next one, so three items take about 4.5 s; only the first
                        // item gets the true flag.
                        delay(400)
                        ChatItemDispatcher(viewModel, item, index == 0).dispatch()
                        delay(1100)
                    }
                }
            }

            // Step 2: Journey messages
            val journeyMessages = historyManager.extractJourneyMessages(chatResponse)
            journeyMessages.forEach { journeyMsg ->
                viewModel.sendWithProgress(
                    "quick_journey",
                    journeyMsg,
                    journeyMsg,
                    true,
                    "button"
                )
                // This pause also follows the last journey message, so it delays step 3.
                delay(1500)
            }

            // Step 3: Live chat handling
            val shouldOpenLiveChat = historyManager.isLiveChatResponseComplete(chatResponse)
            if (shouldOpenLiveChat) {
                // The indicator stays on through the form fetch and the paced items, and it is
                // cleared even when no form comes back.
                viewModel.setTypingAndRefresh(true)

                val liveChatResponse = viewModel.liveChatFormRemote.fetchLiveChatForm(
                    viewModel.currentBotConfig?.intId,
                    chatRepo.getSessionId()
                )

                liveChatResponse?.let { formLayout ->
                    val liveChatItems = historyManager.liveChatToItems(
                        chatResponse = chatResponse,
                        formLayoutItem = formLayout
                    )

                    liveChatItems?.let { items ->
                        items.forEachIndexed { index, item ->
                            viewModel.addChatItem(item)
                            delay(400)
                            ChatItemDispatcher(viewModel, item, index == 0).dispatch()
                            delay(1100)
                        }
                    }
                }

                viewModel.setTypingAndRefresh(false)
            }

        } catch (e: Exception) {
            // Failures are ignored, but a typing indicator that step 3 turned on is cleared.
            viewModel.setTypingAndRefresh(false)
        }
    }
}
