/*
 * Holds the body sent to connect a chat session to a live agent, with bot, session, user and
 * language details mapped to snake_case keys by Gson.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so every argument must be given, even when null. Gson serializes
 * formData by its runtime type because the field is declared Any.
 */
data class AgentConnectRequest(
    @SerializedName("bot_id")
    val botId: String?,
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("display_output")
    val displayOutput: String?,
    @SerializedName("fetch_api")
    val fetchApi: Boolean?,
    @SerializedName("form_data")
    val formData: Any?,
    @SerializedName("prev_lang_code")
    val prevLangCode: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("setting_id")
    val settingId: String?,
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("user_int_id")
    val userIntId: String?,
    @SerializedName("user_int_name")
    val userIntName: String?,
    @SerializedName("user_property")
    val userProperty: UserProperty?,
    @SerializedName("user_name")
    val userName: String?
)
