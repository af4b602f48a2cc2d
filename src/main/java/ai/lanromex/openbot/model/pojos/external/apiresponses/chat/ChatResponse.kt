package ai.lanromex.openbot.model.pojos.external.apiresponses.chat

import com.google.gson.annotations.SerializedName

/**
 * One socket payload from the bot service. For "chat" and "user_reply", response is a JSON array of
 * history ChatData objects (Gson gives a List of LinkedTreeMap); for "tabular_info" it is a map from
 * heading to the list of values, and responseId names the tabular card it fills.
 */
data class ChatResponse(
    @SerializedName("response_type")
    val responseType: String?,
    @SerializedName("response")
    val response: Any?,
    @SerializedName("response_id")
    val responseId: Any?,
    @SerializedName("session_obj")
    val sessionObj: Any?,
    @SerializedName("journey_id")
    val journeyId: String?,
    @SerializedName("user_input")
    val userInput: String?,
    @SerializedName("language_code")
    val languageCode: String?,
    @SerializedName("is_voice")
    val isVoice: Boolean?,
    @SerializedName("next_journeys")
    val nextJourneys: List<String>?
)
