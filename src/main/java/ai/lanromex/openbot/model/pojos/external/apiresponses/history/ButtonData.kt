package ai.lanromex.openbot.model.pojos.external.apiresponses.history

import com.google.gson.annotations.SerializedName

/**
 * buttonType is "journey" (data names the journey) or "URL" (data is the link).
 */
data class ButtonData(
    @SerializedName("button_name")
    val buttonName: String?,
    @SerializedName("button_type")
    val buttonType: String?,
    @SerializedName("data")
    val data: String?
)
