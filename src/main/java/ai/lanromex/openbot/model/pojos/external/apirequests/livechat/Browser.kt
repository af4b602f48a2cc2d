/*
 * Browser entry of DeviceInfo; all three values are nullable strings, and majorVersion is
 * serialized as major_version.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class Browser(
    @SerializedName("major_version")
    val majorVersion: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("version")
    val version: String?
)
