package ai.lanromex.openbot.model.pojos.internal.botsettings

/**
 * A drawer quick-menu entry: topic is shown and sent as the display text, journey is sent.
 */
data class IQuickMenuItem(
    val journey: String?,
    val topic: String?
)
