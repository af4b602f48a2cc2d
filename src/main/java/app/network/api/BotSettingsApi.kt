/*
 * Declares a suspend POST that fetches bot settings with a GetBotSettingsRequest body and returns
 * the raw Response for the caller to check.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apirequests.botsettings.GetBotSettingsRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings.GetBotSettingsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface BotSettingsApi {

    @POST("https://assistant.example/chatbot_backend/getbotsettings")
    suspend fun getBotSettings(
        @Body request : GetBotSettingsRequest
    ) : Response<GetBotSettingsResponse>

}
