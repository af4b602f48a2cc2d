/*
 * Operating system entry of DeviceInfo: its name and version, both nullable strings.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class Os(
    @SerializedName("name")
    val name: String?,
    @SerializedName("version")
    val version: String?
)
