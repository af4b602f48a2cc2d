/*
 * Declares a suspend POST that obtains a session from a GetSessionRequest body. The caller checks
 * the returned Response for success.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apirequests.session.GetSessionRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.session.GetSessionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SessionApi {

    @POST("https://assistant.example/chatbot_backend/get_session")
    suspend fun getSession(@Body getSessionRequest: GetSessionRequest) :Response<GetSessionResponse>

}
