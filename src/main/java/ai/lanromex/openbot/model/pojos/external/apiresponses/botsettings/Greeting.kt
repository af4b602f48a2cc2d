package ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings

import com.google.gson.annotations.SerializedName

/**
 * images is set only on a carousel greeting.
 */
data class Greeting(
    @SerializedName("header_message")
    val headerMessage: String?,
    @SerializedName("messages")
    val messages: List<String>?,
    @SerializedName("color")
    val color: String?,
    @SerializedName("images")
    val images: List<GreetingCarouselImage>?
)
