/*
 * A bot chat row listing several URL strings; its defaults match the other row types.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

class IUrlsItem(
    val urls: List<String>,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {
    /**
     * The same uuid and pendingData keep the copy in the original's slot.
     */
    override fun makeACopy(): IChatItem =
        IUrlsItem(urls, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData)
}
