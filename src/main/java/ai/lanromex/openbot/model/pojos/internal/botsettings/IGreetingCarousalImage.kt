package ai.lanromex.openbot.model.pojos.internal.botsettings

/**
 * A tap does something only when clickEnabled and clickData is not blank; clickType is "journey"
 * or "url".
 */
data class IGreetingCarousalImage(
    val imageUrl: String?,
    val clickData: String?,
    val clickEnabled: Boolean,
    val clickType: String?
)
