package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import com.google.gson.internal.LinkedTreeMap

/**
 * Fills the dropdown options of tabular items whose response id matches the parsed reply.
 */
class TabularInfoLoader(
    private val viewModel: ChatViewModel,
    private val requestId: String
) {
    suspend fun load() {
        try {
            val responseStr = viewModel.parseChatResponse(requestId)
            // A missing or non-string response id ends the load with no change.
            val responseId = responseStr.responseId as? String ?: return

            // Get all items that might contain this responseId
            val allItems = synchronized(viewModel) {
                viewModel.greetingItems + viewModel.suggestedItems + viewModel.userMessages
            }

            // The three lists are joined, so a match in each list is handled separately.
            allItems.forEach { item ->
                if (item is ITabularInfoItem && responseId == item.responseId) {
                    (item.makeACopy() as ITabularInfoItem).let { updatedItem ->
                        updatedItem.childItems?.forEach { childInfoItem ->
                            childInfoItem.enHeading?.let { heading ->
                                val historyManager = viewModel.chatHistoryManager

                                val addInList = if (responseStr.responseType == "tabular_info" &&
                                    responseStr.response is LinkedTreeMap<*, *>
                                ) {
                                    historyManager.tabularDropDownItems(
                                        heading,
                                        responseStr.response as LinkedTreeMap<*, *>
                                    )
                                } else {
                                    null
                                }

                                // With one option or none, the child keeps its loading state.
                                if (addInList != null && addInList.size > 1) {
                                    childInfoItem.items = addInList
                                    childInfoItem.selectedPosition = 0
                                    childInfoItem.isLoading = false
                                    // Runs once per updated child, each time with the same copy
                                    // holding all updates made so far.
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
