package ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings

import com.google.gson.annotations.SerializedName

/**
 * clickType is "journey" (clickData names the journey) or "url" (clickData is the link).
 */
data class GreetingCarouselImage(
    @SerializedName("image")
    val image: String?,
    @SerializedName("click_type")
    val clickType: String?,
    @SerializedName("click_data")
    val clickData: String?,
    @SerializedName("click_enabled")
    val clickEnabled: Boolean?
)
