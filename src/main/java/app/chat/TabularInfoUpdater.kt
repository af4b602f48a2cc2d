package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem

class TabularInfoUpdater(private val originalItem: ITabularInfoItem?,
    private val childItem: ITabularInfoChildItem, private val controller: ChatViewModel
) {

    suspend fun update() {
        val source = originalItem ?: return

        try {
            val copy = source.makeACopy() as ITabularInfoItem

            val iterator =
                copy.getChildItems()?.iterator()
            var selectedChild: ITabularInfoChildItem? = null

            // Find the child that follows the changed one
            while (iterator?.hasNext() == true) {
                // Once the changed child is matched, the next child becomes the selected one, and
                // scanning stops there.
                if (iterator.next() == childItem) {
                    if (iterator.hasNext()) selectedChild = iterator.next()
                    break
                }
            }

            // Nothing is sent if the changed child is last or is not found.
            if (selectedChild == null) return

            controller.initTabularDropDown(selectedChild)
            // The same iterator continues after the selected child, so every later child is
            // re-initialised as well.
            while (iterator?.hasNext() == true) {
                controller.initTabularDropDown(iterator.next())
            }

            // Loading is shown before the request and cleared after it.
            selectedChild.setLoading(true)
            controller.addItemCopies(copy, false)

            val enMap: MutableMap<String, String> = HashMap()
            copy.getChildItems()?.forEach { child ->
                if (child.selectedPosition > 0) {
                    enMap[child.enHeading ?: return@forEach
                    ] = child.items?.get(child.selectedPosition)?.enVal ?: return@forEach
                }
            }

            val transMap: MutableMap<String, String> = HashMap()
            copy.getChildItems()?.forEach { child ->
                if (child.selectedPosition > 0) {
                    transMap[child.heading ?: return@forEach
                    ] = child.items?.get(child.selectedPosition)?.transVal
                        ?: return@forEach
                }
            }

            controller.requestSender.sendRequest(
                headings = copy.getChildItems()?.map { it.enHeading ?: "" },
                inputId = copy.inputId,
                intId = controller.currentConfig?.intId,
                isMapEnabled = copy.isMapEnabled,
                journeyId = copy.journeyId,
                authToken = controller.botRepository.loadToken(),
                messageType = copy.messageType,
                msgId = copy.msgId,
                enVal = selectedChild.enHeading,
                responseId = copy.responseId,
                responseParams = copy.responseParams,
                enMap = enMap,
                transMap = transMap,
                sessId = controller.chatRepository.sessionId(),
                sessNew = controller.chatRepository.finishSession(),
                journeyName = copy.journeyName
            )

            selectedChild.setLoading(false)
            controller.addItemCopies(copy, false)
        } catch (_: Exception) { }
    }
}
