/*
 * Sends the view model's stored greeting as a "quick_journey" chat request, but only when it is
 * non-blank, the config enables the greeting journey, the device has a Wi-Fi, cellular or Ethernet
 * network and the socket is connected. When offline or disconnected it sets greetingJourneyPending
 * instead. The send runs in a coroutine on Dispatchers.IO in viewModelScope, so the function
 * returns before the request completes, with the typing indicator on for the duration.
 */
package app.chat

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.BlankToNull
import strings.ErrorNotifier

suspend fun runGreetingJourney(viewModel: ChatViewModel, config: IBotChatWindowConfig?) {
    val greeting = viewModel.greetingJourney
    // A null or blank greeting returns here without touching greetingJourneyPending.
    val text = BlankToNull.nullIfBlank(greeting ?: return) ?: return
    if (config == null || !config.enableGreetingJourney) {
        return
    }
    val app = viewModel.getApplication<Application>()
    val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // From API 23 the active network's capabilities are checked; older devices fall back to
    // NetworkInfo.isConnected.
    val hasInternet = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = manager.getActiveNetwork()
        val capabilities = if (network != null) manager.getNetworkCapabilities(network) else null
        // Only these three transports count as online; any other transport counts as offline.
        capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    } else {
        val networkInfo = manager.getActiveNetworkInfo()
        networkInfo != null && networkInfo.isConnected
    }
    if (!hasInternet) {
        ErrorNotifier.showError(
            viewModel, viewModel.getApplication<Application>().resources.getString(R.string.no_internet)
        )
        // The greeting is kept and greetingJourneyPending is set, whether the device is offline or
        // the socket is not connected.
        viewModel.greetingJourneyPending = true
        return
    }
    if (!viewModel.socket.connected()) {
        viewModel.greetingJourneyPending = true
        return
    }

    viewModel.viewModelScope.launch(Dispatchers.IO) {
        try {
            viewModel.setTypingAndRefresh(true)
            val pending = viewModel.pendingItems
            if (pending != null && !pending.isEmpty()) {
                viewModel.refreshChatItems(true, null)
            }
            // The request is tagged "voice" when speech is enabled in the config, otherwise
            // "button".
            val sourceType = if (config.enableSpeech) "voice" else "button"
            val success = viewModel.sendChatRequest(
                "quick_journey",
                text,
                text,
                true,
                sourceType
            )
            // The greeting and greetingJourneyPending are cleared only after a successful send; on
            // failure both stay set.
            if (success) {
                viewModel.greetingJourneyPending = null
                viewModel.greetingJourney = null
            }
            viewModel.setTypingAndRefresh(false)
        } catch (e: Exception) {
            viewModel.setTypingAndRefresh(false)
        }
    }
}
