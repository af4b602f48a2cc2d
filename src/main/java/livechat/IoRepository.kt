/*
 * Looks up FAQ autocomplete suggestions for a query on the injected dispatcher and maps each
 * returned entry to an IFaqAutoCompleteItem.
 */
package livechat

import ai.lanromex.openbot.model.pojos.external.apirequests.faqautocomplete.AutoCompleteFaqRequest
import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem
import app.network.RetrofitClient
import app.network.api.AutoCompleteFaqApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import remote.FaqSuggestionSource

/**
 * FAQ suggestions for typed text from AutoCompleteFaqApi; an empty list when the service gives none
 * or fails.
 */
class IoRepository(private val dispatcher: CoroutineDispatcher) : FaqSuggestionSource {

    override suspend fun fetchSuggestions(
        query: String,
        userId: String?,
        sessionId: String?
    ): List<IFaqAutoCompleteItem> = withContext(dispatcher) {
        try {
            val api = RetrofitClient.getInstance().retrofit.create(AutoCompleteFaqApi::class.java)
            val response = api.autoComplete(AutoCompleteFaqRequest(query, userId, sessionId))
            val body = response.body()
            // A failed status, a missing body and success = false all give an empty list, the same
            // as no matches. A successful reply with null data is also empty.
            if (!response.isSuccessful || body == null || body.success == false) emptyList()
            else body.data.orEmpty().map { IFaqAutoCompleteItem(it.faqId, it.journeyId, it.question) }
        } catch (e: Exception) {
            // Errors also end as an empty list, so callers never see a failure.
            emptyList()
        }
    }
}
