package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

/**
 * A tabular card with cascading drop-downs. makeACopy() keeps the same child instances, so a child
 * taken from the original is found in the copy with ==.
 */
class ITabularInfoItem(
    val responseId: String?,
    val childItems: List<ITabularInfoChildItem>?,
    val inputId: String? = null,
    val isMapEnabled: Boolean? = null,
    val journeyId: String? = null,
    val messageType: String? = null,
    val msgId: String? = null,
    val responseParams: ITabularInfoResponseParams? = null,
    val journeyName: String? = null,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {
    override fun makeACopy(): IChatItem = ITabularInfoItem(
        responseId, childItems, inputId, isMapEnabled, journeyId, messageType, msgId, responseParams,
        journeyName, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData
    )
}
