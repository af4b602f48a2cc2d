package ai.lanromex.openbot.model.pojos.external.apiresponses.session

import com.google.gson.annotations.SerializedName

/**
 * sessionObj is sent back as it is (sessionObject) with every socket request.
 */
data class GetSessionResponse(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("session_obj")
    val sessionObj: Any?
)
