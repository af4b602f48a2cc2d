/*
 * A bot row for a YouTube video; url is non-null, while title and description may be null.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

class IYouTubeVideoItem(
    val url: String, val title: String?, val description: String?,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {
    /**
     * Copies every field and keeps uuid and pendingData so it replaces the original.
     */
    override fun makeACopy(): IChatItem =
        IYouTubeVideoItem(url, title, description, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData)
}
