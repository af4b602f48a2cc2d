/*
 * A chat item for a file that adds its URL, size and name to the base item fields, which pass
 * straight to IChatItem.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

// isLoading is left to IChatItem's default
class IFileItem(val fileUrl: String, val fileSize: Long, val fileName: String, date: Date?, isBotItem: Boolean, isHistoryItem: Boolean, uuid: String = UUID.randomUUID().toString(), pendingData: Any? = null) : IChatItem(date, isBotItem = isBotItem, isHistoryItem = isHistoryItem, uuid = uuid, pendingData = pendingData) {
    /**
     * The copy reuses uuid and pendingData, so it stands for the same message.
     */
    override fun makeACopy(): IChatItem {
        return IFileItem(fileUrl, fileSize, fileName, date, isBotItem, isHistoryItem, uuid, pendingData)
    }
}
