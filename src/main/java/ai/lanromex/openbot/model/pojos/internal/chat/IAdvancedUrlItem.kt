/*
 * A bot chat row showing one URL link; date defaults to now and uuid to a fresh random id.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

class IAdvancedUrlItem(
    val urlLink: String,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {
    /**
     * Keeps uuid and pendingData so the copy replaces the original.
     */
    override fun makeACopy(): IChatItem =
        IAdvancedUrlItem(urlLink, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData)
}
