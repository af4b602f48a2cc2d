/*
 * Engagement-update request body with the bot, user and session ids, each defaulting to null.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.updateengagement

import com.google.gson.annotations.SerializedName

data class UpdateEngagementRequest(
    @SerializedName("bot_id")
    val botId: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("session_id")
    val sessionId: String? = null
)
