package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * A message whose send failed, with the journey, payload, button flag and type it was sent with.
 */
data class IPendingMessageItem(
    val journeyId: String?,
    val message: String,
    val payload: String?,
    val isButton: Boolean?,
    val type: String?
)
