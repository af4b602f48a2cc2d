package ai.lanromex.openbot.model.pojos.external.apirequests.session

import com.google.gson.annotations.SerializedName

/**
 * A known userId gets that user's session back; without one the service makes a new user.
 */
data class GetSessionRequest(
    @SerializedName("bot_id")
    val botId: String? = null,
    @SerializedName("user_id")
    val userId: String? = null
)
