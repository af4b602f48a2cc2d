package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * Holds a pending message together with the channel it belongs to.
 */
data class IPendingMessageItem(
    val channelName: String?,
    val message: String,
    val fieldText: String?,
    val isFromProcessTree: Boolean?,
    val queryType: String?
)
