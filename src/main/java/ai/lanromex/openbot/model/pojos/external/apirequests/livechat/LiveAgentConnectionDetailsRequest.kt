package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

/**
 * token is the chat session id; the service answers with the live-chat form that session asked for.
 */
data class LiveAgentConnectionDetailsRequest(
    @SerializedName("account_id")
    val accountId: String?,
    @SerializedName("token")
    val token: String?
)
