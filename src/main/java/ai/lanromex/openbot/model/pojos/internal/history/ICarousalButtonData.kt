package ai.lanromex.openbot.model.pojos.internal.history

/**
 * buttonType is "URL" (data is a link) or "journey" (data is the journey name), case-sensitive.
 */
data class ICarousalButtonData(
    val buttonType: String?,
    val data: String?
)
