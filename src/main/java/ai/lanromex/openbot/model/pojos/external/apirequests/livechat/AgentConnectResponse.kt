/*
 * Holds the reply to an agent connect request, including whether the session was queued.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

/**
 * Because response is Any, Gson yields maps, lists, strings, numbers or booleans.
 */
data class AgentConnectResponse(
    @SerializedName("data")
    val data: Data?,
    @SerializedName("input_type")
    val inputType: String?,
    @SerializedName("response")
    val response: Any?,
    @SerializedName("response_type")
    val responseType: String?,
    @SerializedName("was_queued")
    val wasQueued: Boolean?
)
