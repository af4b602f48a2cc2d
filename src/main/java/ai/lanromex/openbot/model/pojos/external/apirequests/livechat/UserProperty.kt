/*
 * Visitor profile for live chat, joining DeviceInfo, a list of EngagementInfo page views
 * (page_views), string lists and LocationInfo; no field has a default.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class UserProperty(
    @SerializedName("device_info")
    val deviceInfo: DeviceInfo?,
    @SerializedName("page_views")
    val pageViews: List<EngagementInfo>?,
    @SerializedName("custom_data")
    val customData: List<String>?,
    @SerializedName("permissions")
    val permissions: List<String>?,
    @SerializedName("location")
    val location: LocationInfo?
)
