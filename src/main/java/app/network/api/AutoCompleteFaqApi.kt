/*
 * Declares one suspend POST that sends an AutoCompleteFaqRequest body. HTTP errors come back as an
 * unsuccessful Response rather than as an exception.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apirequests.faqautocomplete.AutoCompleteFaqRequest
import ai.lanromex.openbot.model.pojos.external.apiresponses.faqautocomplete.AutoCompleteFaqResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AutoCompleteFaqApi {

    @POST("https://assistant.example/chatbot_backend/autocomplete")
    suspend fun autoComplete(
        @Body request: AutoCompleteFaqRequest
    ) : Response<AutoCompleteFaqResponse>

}
