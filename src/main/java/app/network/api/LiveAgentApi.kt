/*
 * Declares a suspend POST that requests live-agent connection details with a
 * LiveAgentConnectionDetailsRequest body.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.LiveAgentConnectionDetailsRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.livechat.LiveAgentConnectionDetailsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveAgentApi {

    /**
     * The absolute URL keeps its path, but a client built by RetrofitClient swaps in the scheme,
     * host and port from backendUrl().
     */
    @POST("https://assistant.example/chatbot_backend/liveagent_connection_details")
    suspend fun getLiveAgentConnectionDetails(@Body request : LiveAgentConnectionDetailsRequest):Response<LiveAgentConnectionDetailsResponse>

}
