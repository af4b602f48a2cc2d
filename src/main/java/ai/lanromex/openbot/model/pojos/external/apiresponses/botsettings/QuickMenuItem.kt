package ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings

import com.google.gson.annotations.SerializedName

/**
 * journey is the journey name sent to the bot; topic is the label shown.
 */
data class QuickMenuItem(
    @SerializedName("journey")
    val journey: String?,
    @SerializedName("topic")
    val topic: String?
)
