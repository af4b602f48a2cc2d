/*
 * In-app language entry: a code and a display name, both nullable.
 */
package ai.lanromex.openbot.model.pojos.internal.botsettings

data class ILanguage(
    val languageCode: String?,
    val languageName: String?
)
