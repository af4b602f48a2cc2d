/*
 * Holds one carousel item decoded by Gson, with each property bound to a snake_case JSON key
 * through @SerializedName.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.history

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle keys that are missing from the JSON.
 */
data class CarouselData(
    @SerializedName("button_data")
    val buttonData: List<ButtonData>?,
    @SerializedName("image_data")
    val imageData: String?,
    @SerializedName("image_details")
    val imageDetails: String?,
    @SerializedName("image_name")
    val imageName: String?
)
