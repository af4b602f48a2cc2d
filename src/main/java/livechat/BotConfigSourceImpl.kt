/*
 * Fetches a bot's chat-window settings for one language and turns the service's reply into an
 * IBotChatWindowConfig. loadBotConfig makes the request on the IO dispatcher and, when the reply
 * succeeds and has a body, hands it to toConfig. toConfig maps each nested part, using toGreeting
 * for the two greetings and decodeLogo for the logo. decodeLogo can make a blocking HTTP call of
 * its own, so the mapping has to stay inside that IO context. An exception while fetching or
 * mapping gives null instead of a partial config, but a logo that fails only leaves the logo null.
 */
package livechat

import ai.lanromex.openbot.model.pojos.external.apirequests.botsettings.GetBotSettingsRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings.GetBotSettingsResponse
import ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings.Greeting
import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingCarousalImage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingMessage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingMessageWithHeader
import ai.lanromex.openbot.model.pojos.internal.botsettings.ILanguage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IOptionsStyle
import ai.lanromex.openbot.model.pojos.internal.botsettings.IQuickMenuItem
import ai.lanromex.openbot.model.pojos.internal.botsettings.ITopJr
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.network.RetrofitClient
import app.network.api.BotSettingsApi
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import remote.BotConfigSource

/**
 * The bot's settings in one language from BotSettingsApi; null when they can't be fetched.
 */
class BotConfigSourceImpl : BotConfigSource {

    override suspend fun loadBotConfig(botId: String, languageCode: String?): IBotChatWindowConfig? =
        withContext(Dispatchers.IO) {
            try {
                // The API proxy is created again on every call, from whatever
                // RetrofitClient.getInstance() returns.
                val api = RetrofitClient.getInstance().retrofit.create(BotSettingsApi::class.java)
                val response = api.getBotSettings(GetBotSettingsRequest(botId, languageCode))
                val body = response.body()
                // A non-2xx reply and a 2xx reply without a body both give null, the same as a
                // thrown exception, so callers can't tell these cases apart.
                if (response.isSuccessful && body != null) toConfig(body) else null
            } catch (e: Exception) {
                // CancellationException is an Exception, so a cancelled load also ends here as
                // null.
                null
            }
        }

    /**
     * Nullable flags are compared with == true, so a missing flag counts as false. optionsStyle is
     * matched to an enum name without regard to case, so "button" or "Button" gives BUTTON, and
     * null or an unknown name also falls back to BUTTON.
     */
    private fun toConfig(settings: GetBotSettingsResponse): IBotChatWindowConfig {
        // The language list is built first so defaultLanguage can reuse the same ILanguage
        // objects. A default code that isn't in the list still gets an ILanguage with a null name.
        val languages = settings.languages?.map { ILanguage(it.languageCode, it.languageName) }
        return IBotChatWindowConfig(
            botId = settings.botId,
            intId = settings.intId,
            intName = settings.intName,
            toolbarTitle = settings.title,
            botThemeColor = settings.themeColor,
            botBgColor = settings.bgColor,
            headerTextColor = settings.headerTextColor,
            logo = settings.logo?.let { decodeLogo(it) },
            enableSpeech = settings.enableSpeech == true,
            enableGreetingJourney = settings.enableGreetingJourney == true,
            greetingJourney = settings.greetingJourney,
            greetingMessage = settings.greeting?.let { toGreeting(it) },
            carousalGreetingMessage = settings.carouselGreeting?.let { toGreeting(it) },
            topJrItems = settings.topJourneys?.map {
                ITopJr(it.intId, it.newTag, it.newTopic, it.responseId, it.topic, it.topicNo)
            },
            topJourneyHeader = settings.topJourneyHeader,
            optionsStyle = IOptionsStyle.values()
                .firstOrNull { it.name.equals(settings.optionsStyle, ignoreCase = true) }
                ?: IOptionsStyle.BUTTON,
            quickMenuItems = settings.quickMenu?.map { IQuickMenuItem(it.journey, it.topic) },
            languageData = languages,
            defaultLanguage = settings.defaultLanguage?.let { code ->
                languages?.firstOrNull { it.languageCode == code } ?: ILanguage(code, null)
            }
        )
    }

    /**
     * now is read once, so every message in one greeting carries the same timestamp. A null
     * message list becomes an empty list, while a null image list stays null.
     */
    private fun toGreeting(greeting: Greeting): IGreetingMessageWithHeader {
        val now = Date()
        return IGreetingMessageWithHeader(
            greeting.headerMessage,
            greeting.messages.orEmpty().map { IGreetingMessage(it, now) },
            greeting.images?.map {
                // A missing clickEnabled counts as false.
                IGreetingCarousalImage(it.image, it.clickData, it.clickEnabled == true, it.clickType)
            },
            greeting.color
        )
    }

    /** The logo is a base64 image, or a URL when it starts with http; null when undecodable. */
    private fun decodeLogo(logo: String): Bitmap? = try {
        // The "http" prefix also matches https URLs. The download runs synchronously through the
        // Retrofit client's own call factory. use closes the response, and a non-2xx status gives
        // null bytes.
        val bytes = if (logo.startsWith("http")) {
            RetrofitClient.getInstance().retrofit.callFactory()
                .newCall(Request.Builder().url(logo).build()).execute()
                .use { if (it.isSuccessful) it.body?.bytes() else null }
        } else {
            // substringAfter returns the whole string when "base64," is missing. So a data-URI
            // prefix such as "data:image/png;base64," is dropped, and raw base64 passes through
            // unchanged.
            Base64.decode(logo.substringAfter("base64,"), Base64.DEFAULT)
        }
        // BitmapFactory returns null for bytes it can't decode as an image, so the logo is simply
        // absent in that case.
        bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    } catch (e: Exception) {
        null
    }
}
