/*
 * Reply to LiveAgentConnectionDetailsRequest: a success flag and the LiveChatFormData stored under
 * the response key.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.livechat

import com.google.gson.annotations.SerializedName

data class LiveAgentConnectionDetailsResponse(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("response")
    val response: LiveChatFormData?
)
