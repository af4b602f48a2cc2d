/*
 * Groups the Browser, Os and Screen of the user's device; it is the device_info of UserProperty.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("browser")
    val browser: Browser?,
    @SerializedName("os")
    val os: Os?,
    @SerializedName("screen")
    val screen: Screen?
)
