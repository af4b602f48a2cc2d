/*
 * Gson request body naming a bot and a language code, both optional and null by default.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.botsettings

import com.google.gson.annotations.SerializedName

data class GetBotSettingsRequest(
    @SerializedName("bot_id")
    val botId: String? = null,
    @SerializedName("language_code")
    val languageCode: String? = null
)
