package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

/**
 * messages holds strings for TEXT and IFormTextItem fields for FORM, where extras is the
 * ILiveChatForm the fields belong to.
 */
class IMessagesItem(
    val messages: List<Any>,
    val messagesStyle: IMessagesStyle = IMessagesStyle.TEXT,
    val extras: Any? = null,
    val isHtml: Boolean = false,
    val isVoiceMessage: Boolean = false,
    var isVoicePlaying: Boolean = false,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {

    enum class IMessagesStyle { TEXT, FORM }

    override fun makeACopy(): IChatItem = IMessagesItem(
        messages, messagesStyle, extras, isHtml, isVoiceMessage, isVoicePlaying, date, isLoading,
        isBotItem, isHistoryItem, uuid, pendingData
    )
}
