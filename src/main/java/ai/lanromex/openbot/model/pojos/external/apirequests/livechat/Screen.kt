/*
 * Screen entry of DeviceInfo: width, height and colorDepth (key color_depth) as nullable Int, and
 * orientation as a string.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class Screen(
    @SerializedName("width")
    val width: Int?,
    @SerializedName("orientation")
    val orientation: String?,
    @SerializedName("color_depth")
    val colorDepth: Int?,
    @SerializedName("height")
    val height: Int?
)
