/*
 * A bot chat row holding a carousel greeting: an optional header, message strings,
 * IGreetingCarousalImage images and a colour.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingCarousalImage
import java.util.Date
import java.util.UUID

class ICarousalImageItem(
    val header: String?,
    val messages: List<String>,
    val images: List<IGreetingCarousalImage>,
    val color: String?,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {
    /**
     * Passes the same lists and the same uuid and pendingData, so the copy shares image data and
     * takes the original's place.
     */
    override fun makeACopy(): IChatItem = ICarousalImageItem(
        header, messages, images, color, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData
    )
}
