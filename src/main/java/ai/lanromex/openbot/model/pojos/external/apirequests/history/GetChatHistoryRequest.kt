/*
 * Holds the body of a chat history request; Gson writes each field under the snake_case key named
 * in its SerializedName annotation.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.history

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers pass only the values they need.
 */
data class GetChatHistoryRequest(
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("query_params")
    val queryParams: Map<String, String>? = null,
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("int_id")
    val intId: String? = null,
    @SerializedName("location")
    val location: Location? = null,
)
