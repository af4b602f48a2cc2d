/*
 * A bot row offering a list of IChatItemOption choices in a given IOptionsStyle, with an optional
 * header line above them.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

import ai.lanromex.openbot.model.pojos.internal.botsettings.IOptionsStyle
import java.util.Date
import java.util.UUID

// isFromHistory is nullable because callers pass null; null counts as not from history
class IMultipleOptionsItem(
    val options: List<IChatItemOption>,
    val style: IOptionsStyle,
    val header: String? = null,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isFromHistory: Boolean? = null,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isFromHistory ?: false, uuid, pendingData) {
    /**
     * Passes isHistoryItem, already resolved from null to false, so the copy keeps the flag and
     * the same options list.
     */
    override fun makeACopy(): IChatItem = IMultipleOptionsItem(
        options, style, header, date, isLoading, isBotItem, isHistoryItem, uuid, pendingData
    )
}
