package ai.lanromex.openbot.model.pojos.internal.botsettings

import android.graphics.Bitmap

/**
 * The bot's settings as the chat screen uses them. greetingMessage wins over
 * carousalGreetingMessage when both are set.
 */
data class IBotChatWindowConfig(
    val botId: String? = null,
    val intId: String? = null,
    val intName: String? = null,
    val toolbarTitle: String? = null,
    val botThemeColor: String? = null,
    val botBgColor: String? = null,
    val headerTextColor: String? = null,
    val logo: Bitmap? = null,
    val enableSpeech: Boolean = false,
    val enableGreetingJourney: Boolean = false,
    val greetingJourney: String? = null,
    val greetingMessage: IGreetingMessageWithHeader? = null,
    val carousalGreetingMessage: IGreetingMessageWithHeader? = null,
    val topJrItems: List<ITopJr>? = null,
    val topJourneyHeader: String? = null,
    val optionsStyle: IOptionsStyle = IOptionsStyle.BUTTON,
    val quickMenuItems: List<IQuickMenuItem>? = null,
    val languageData: List<ILanguage>? = null,
    val defaultLanguage: ILanguage? = null
)
