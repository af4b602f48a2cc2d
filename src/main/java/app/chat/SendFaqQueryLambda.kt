/*
 * Fetches FAQ suggestions for a query using the view model's current user and session ids, posting
 * the results and a loading flag that is cleared on success or on any exception.
 */
package app.chat

class SendFaqQueryLambda(
    private val viewModel: FaqAutoCompleteViewModel,
    private val query: String
) {
    suspend fun run() {
        try {
            viewModel.mutableLoading.postValue(true)
            viewModel.mutableSuggestions.postValue(
                viewModel.ioRepository.fetchSuggestions(
                    query,
                    viewModel.userId,
                    viewModel.sessionId,
                )
            )
            viewModel.mutableLoading.postValue(false)
        } catch (e: Exception) {
            viewModel.mutableLoading.postValue(false)
        }
    }
}
