/*
 * Fills the dropdowns of tabular items already in the chat once the reply that carries their data
 * arrives. The reply is matched by its responseId, and each matching item is copied with
 * makeACopy. Each child whose heading has options in the reply's map gets those options, with the
 * first one selected and loading cleared. The copy is then passed to updateChatItem. Any exception
 * is swallowed.
 */
package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import com.google.gson.internal.LinkedTreeMap

class TabularInfoLoader(
    private val viewModel: ChatViewModel,
    private val response: String
) {
    suspend fun load() {
        try {
            val chatResponse = viewModel.parseChatResponse(response)
            // Replies without a string responseId end here with no change.
            val responseId = chatResponse.responseId as? String ?: return

            // Get all items that might contain this responseId
            val allItems = synchronized(viewModel) {
                // The three lists are joined while holding the view model's lock, and the loop
                // below reads that joined list.
                viewModel.greetingItems + viewModel.suggestedItems + viewModel.userMessages
            }

            allItems.forEach { item ->
                if (item is ITabularInfoItem && responseId == item.responseId) {
                    (item.makeACopy() as ITabularInfoItem).let { updatedItem ->
                        updatedItem.childItems?.forEach { childInfoItem ->
                            childInfoItem.enHeading?.let { heading ->
                                val historyManager = viewModel.chatHistoryManager

                                val dropDownItems = if (chatResponse.responseType == "tabular_info" &&
                                    chatResponse.response is LinkedTreeMap<*, *>
                                ) {
                                    historyManager.tabularDropDownItems(
                                        heading,
                                        chatResponse.response as LinkedTreeMap<*, *>
                                    )
                                } else {
                                    null
                                }

                                // Fewer than two options leaves the child unchanged and still
                                // loading.
                                if (dropDownItems != null && dropDownItems.size > 1) {
                                    childInfoItem.items = dropDownItems
                                    childInfoItem.selectedPosition = 0
                                    childInfoItem.isLoading = false
                                    // This runs once for each filled child, so an item with two
                                    // filled children is updated twice.
                                    viewModel.updateChatItem(updatedItem, false)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
