/*
 * Location entry of UserProperty, with latitude and longitude held as nullable Int, not decimal.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class LocationInfo(
    @SerializedName("latitude")
    val latitude: Int?,
    @SerializedName("longitude")
    val longitude: Int?
)
