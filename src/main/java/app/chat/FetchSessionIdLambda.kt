/*
 * Copies the repository's session id into the view model for later suggestion queries.
 */
package app.chat

class FetchSessionIdLambda(
    private val viewModel: FaqAutoCompleteViewModel,
) {
    suspend fun run() {
        val session = viewModel.chatRepository.getSessionId()
        viewModel.sessionId = session
    }
}
