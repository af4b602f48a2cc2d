/*
 * One entry of GetBotSettingsResponse.languages: a language code and its display name, both
 * nullable.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings

import com.google.gson.annotations.SerializedName

data class Language(
    @SerializedName("language_code")
    val languageCode: String?,
    @SerializedName("language_name")
    val languageName: String?
)
