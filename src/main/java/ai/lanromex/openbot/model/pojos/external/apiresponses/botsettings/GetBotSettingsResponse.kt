package ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings

import com.google.gson.annotations.SerializedName

/**
 * The bot's settings in one language. logo is a base64 PNG, or a URL when it starts with http.
 * Either greeting or carouselGreeting is set.
 */
data class GetBotSettingsResponse(
    @SerializedName("bot_id")
    val botId: String?,
    @SerializedName("int_id")
    val intId: String?,
    @SerializedName("int_name")
    val intName: String?,
    @SerializedName("language_code")
    val languageCode: String?,
    @SerializedName("default_language")
    val defaultLanguage: String?,
    @SerializedName("languages")
    val languages: List<Language>?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("theme_color")
    val themeColor: String?,
    @SerializedName("bg_color")
    val bgColor: String?,
    @SerializedName("header_text_color")
    val headerTextColor: String?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("enable_speech")
    val enableSpeech: Boolean?,
    @SerializedName("enable_greeting_journey")
    val enableGreetingJourney: Boolean?,
    @SerializedName("greeting_journey")
    val greetingJourney: String?,
    @SerializedName("options_style")
    val optionsStyle: String?,
    @SerializedName("top_journey_header")
    val topJourneyHeader: String?,
    @SerializedName("greeting")
    val greeting: Greeting?,
    @SerializedName("carousel_greeting")
    val carouselGreeting: Greeting?,
    @SerializedName("top_journeys")
    val topJourneys: List<TopJourney>?,
    @SerializedName("quick_menu")
    val quickMenu: List<QuickMenuItem>?
)
