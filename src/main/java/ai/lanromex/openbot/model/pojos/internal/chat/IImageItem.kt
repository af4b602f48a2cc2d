/*
 * A chat item for an image with a nullable URL; every base field has a default, so only the URL
 * must be given.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

class IImageItem(val imageUrl: String?, date: Date? = null, isLoading: Boolean = false, isBotItem: Boolean = false, isHistoryItem: Boolean = false, uuid: String = UUID.randomUUID().toString(), pendingData:Any? = null)
    : IChatItem(date,isLoading, isBotItem, isHistoryItem, uuid, pendingData) {

    /**
     * Unlike the file item, the copy also carries isLoading over.
     */
    override fun makeACopy(): IChatItem {
        return IImageItem(imageUrl, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData)
    }
}
