/*
 * A single-message chat row; isBot defaults to false, so unlike the other rows it is a user
 * message unless told otherwise.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

class IMessageItem(
    val message: String,
    val isHtml: Boolean = false,
    val isVoiceMessage: Boolean = false,
    var isVoicePlaying: Boolean = false,
    isHistoryItem: Boolean = false,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBot: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBot, isHistoryItem, uuid, pendingData) {
    /**
     * isBotItem carries the isBot value across, and isVoicePlaying is copied as it stands at the
     * time of the call.
     */
    override fun makeACopy(): IChatItem = IMessageItem(
        message, isHtml, isVoiceMessage, isVoicePlaying, isHistoryItem, date, isLoading, isBotItem,
        uuid, pendingData
    )
}
