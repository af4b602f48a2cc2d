/*
 * Holds one chat exchange decoded by Gson: the user input, the reply and its type, plus session,
 * language and timing strings, all nullable.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.history

import com.google.gson.annotations.SerializedName

/**
 * Because response is Any?, Gson fills it with a map, list, string, number or boolean depending on
 * the JSON, so consumers must check its runtime type before casting it.
 */
data class ChatData(
    @SerializedName("language_code")
    val languageCode: String?,
    @SerializedName("res_by")
    val resBy: String?,
    @SerializedName("res_time")
    val resTime: String?,
    @SerializedName("response")
    val response: Any?,
    @SerializedName("response_type")
    val responseType: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("user_input")
    val userInput: String?
)
