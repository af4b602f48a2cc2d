/*
 * When one child of a tabular chat item changes, works on a copy of that item. It finds the child
 * that follows the changed one, resets it and every later child through the controller, and shows
 * the copy with that child loading. It then sends a request built from the selected values of the
 * copy's children and shows the copy again with loading cleared. Any exception during these steps
 * is caught; if the loading mark is still set, it is cleared and the source item is shown instead.
 */
package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem

class TabularInfoUpdater(private val originalItem: ITabularInfoItem?,
    private val childItem: ITabularInfoChildItem, private val controller: ChatViewModel
) {

    suspend fun update() {
        // Without an original item there is nothing to update.
        val source = originalItem ?: return
        var selectedChild: ITabularInfoChildItem? = null

        try {
            val copy = source.makeACopy() as ITabularInfoItem

            val iterator =
                copy.childItems?.iterator()

            // Find the child that follows the changed one
            while (iterator?.hasNext() == true) {
                // Matching uses equals; for children A, B, C and a changed A, B is selected and
                // the iterator is left before C.
                if (iterator.next() == childItem) {
                    if (iterator.hasNext()) selectedChild = iterator.next()
                    break
                }
            }

            // A changed child that is last or not found stops here, so nothing is reset or sent.
            if (selectedChild == null) return

            controller.resetTabularItems(selectedChild)
            while (iterator?.hasNext() == true) {
                controller.resetTabularItems(iterator.next())
            }

            selectedChild.isLoading = true
            controller.updateChatItem(copy, false)

            val enMap: MutableMap<String, String> = HashMap()
            copy.childItems?.forEach { child ->
                if (child.selectedPosition > 0) {
                    // Only children with a selectedPosition above zero count; a missing heading or
                    // value skips the child, and a repeated heading keeps the later child's value.
                    enMap[child.enHeading ?: return@forEach
                    ] = child.items?.get(child.selectedPosition)?.enVal ?: return@forEach
                }
            }

            val transMap: MutableMap<String, String> = HashMap()
            copy.childItems?.forEach { child ->
                if (child.selectedPosition > 0) {
                    transMap[child.heading ?: return@forEach
                    ] = child.items?.get(child.selectedPosition)?.transVal
                        ?: return@forEach
                }
            }

            // Missing English headings become empty strings, so the list keeps one entry per
            // child.
            controller.chatRequestSender().sendRequest(
                copy.childItems?.map { it.enHeading ?: "" },
                copy.inputId,
                controller.currentBotConfig?.intId,
                copy.isMapEnabled,
                copy.journeyId,
                controller.botRepository.loadToken(),
                copy.messageType,
                copy.msgId,
                selectedChild.enHeading,
                copy.responseId,
                copy.responseParams,
                enMap,
                transMap,
                controller.chatRepository.getSessionId(),
                controller.chatRepository.finishSession(),
                copy.journeyName
            )

            selectedChild.isLoading = false
            controller.updateChatItem(copy, false)
        } catch (_: Exception) {
            // A failed request clears the loading mark it set; the copy shares the source's children.
            if (selectedChild?.isLoading == true) {
                selectedChild.isLoading = false
                // The source, not the copy, is shown after a failure.
                controller.updateChatItem(source, false)
            }
        }
    }
}
