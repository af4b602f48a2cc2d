/*
 * Sends a quick-journey message tagged as a button press, keeping the typing indicator on while
 * sending and showing a failed-to-send error on failure.
 */
package app.chat

import ai.lanromex.openbot.R
import android.app.Application
import kotlinx.coroutines.CancellationException
import strings.ErrorNotifier

suspend fun runQuickJourney(viewModel: ChatViewModel, message: String) {
    try {
        viewModel.setTypingAndRefresh(true)
        val success = viewModel.sendChatRequest(
            "quick_journey",
            message,
            message,
            true,
            "button"
        )
        if (!success) {
            ErrorNotifier.showError(
                viewModel, viewModel.getApplication<Application>().resources.getString(R.string.failed_to_send)
            )
        }
        viewModel.setTypingAndRefresh(false)
    } catch (e: Exception) {
        viewModel.setTypingAndRefresh(false)
        // Cancellation is rethrown after typing is cleared, so no error is shown for it.
        if (e is CancellationException) throw e
        ErrorNotifier.showError(
            viewModel, viewModel.getApplication<Application>().resources.getString(R.string.failed_to_send)
        )
    }
}
