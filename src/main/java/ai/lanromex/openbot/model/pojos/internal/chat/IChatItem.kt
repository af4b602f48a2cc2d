package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date
import java.util.UUID

/**
 * Base of every chat row. Items are replaced by uuid, so every makeACopy() must keep uuid and
 * pendingData.
 */
abstract class IChatItem(
    val date: Date?,
    val isLoading: Boolean = false,
    val isBotItem: Boolean = false,
    val isHistoryItem: Boolean = false,
    val uuid: String = UUID.randomUUID().toString(),
    var pendingData: Any? = null
) {
    abstract fun makeACopy(): IChatItem
}
