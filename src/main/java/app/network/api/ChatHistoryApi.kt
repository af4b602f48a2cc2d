/*
 * Declares a suspend POST that asks for chat history with a GetChatHistoryRequest body and returns
 * the Response, whose isSuccessful the caller must check.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apirequests.history.GetChatHistoryRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.history.GetChatHistoryResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ChatHistoryApi {

    @POST("https://assistant.example/chatbot_backend/get_history")
    suspend fun getChatHistory(
        @Body getChatHistoryRequest: GetChatHistoryRequest
    ) : Response<GetChatHistoryResponse>

}
