/*
 * Declares a suspend POST that sends an UpdateEngagementRequest. The success body converts to a
 * List of UpdateEngagementResponseItem rather than a single object.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apirequests.updateengagement.UpdateEngagementRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.updateengagement.UpdateEngagementResponseItem
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface UpdateEngagementApi {

    @POST("https://assistant.example/chatbot_backend/update_engagement")
    suspend fun updateEngagement(
        @Body request : UpdateEngagementRequest
    ) :Response<List<UpdateEngagementResponseItem>>

}
