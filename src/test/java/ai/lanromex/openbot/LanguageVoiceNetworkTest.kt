/*
 * These Robolectric tests drive BotChatActivity through three things: language changes, spoken
 * voice replies, and the network going away and coming back. They check the chat list held by
 * chatViewModel, the drawer's language spinner, toasts, the network status strip, and the shadowed
 * TextToSpeech and ConnectivityManager. The private extensions turn the view model's chat items
 * into plain texts and wait on them. Each test acts, then waits for a text or state, because bot
 * replies land asynchronously. Every test opens the activity through ChatTestSupport.launch inside
 * use. Language picks go through pickLanguage, which opens the end drawer before it selects and
 * lays out the spinner.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.ChatTestSupport.launch
import ai.lanromex.openbot.ChatTestSupport.taggedViews
import ai.lanromex.openbot.ChatTestSupport.waitUntil
import ai.lanromex.openbot.model.pojos.internal.chat.ICarousalImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.view.activities.BotChatActivity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.Spinner
import androidx.core.view.GravityCompat
import app.chat.ChatViewModel.ErrorType
import app.chat.NetworkStateViewModel.ConnectionState
import app.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import livechat.BotRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LanguageVoiceNetworkTest {
    /**
     * The English text the Hindi voice test expects the engine to speak. The network test expects
     * it exactly once after the chat reconnects.
     */
    private val welcome = "Welcome! I can help with accounts, loans, branches and more."

    /**
     * A message item gives its message. A carousel gives its header, when not null, followed by
     * its messages. Other kinds give nothing, and an absent chat list gives an empty list. For
     * example, a carousel with a null header and messages [a, b] gives [a, b].
     */
    private fun BotChatActivity.texts(): List<String> =
        (chatViewModel.chatItems.value?.chatItems ?: emptyList()).flatMap {
            when (it) {
                is IMessageItem -> listOf(it.message)
                is ICarousalImageItem -> listOfNotNull(it.header) + it.messages
                else -> emptyList()
            }
        }

    /**
     * Matches with contains, so a text inside a longer message counts. The what lambda builds a
     * failure description listing the texts shown at that moment.
     */
    private fun BotChatActivity.waitFor(text: String) =
        waitUntil(what = { "\"$text\" in ${texts()}" }) { texts().any { it.contains(text) } }

    /**
     * Looked up inside the navigation view; the !! fails at once if the layout has no
     * languageSpinner.
     */
    private val BotChatActivity.spinner: Spinner get() = binding.navigationView.findViewById<Spinner>(R.id.languageSpinner)!!

    /** Picks a language in the end drawer as the drop-down does, then lays the spinner out. */
    private fun BotChatActivity.pickLanguage(position: Int) {
        // Opened without animation (false), so the drawer is open at once rather than after a
        // slide the test would have to run.
        binding.drawerLayout.openDrawer(GravityCompat.END, false)
        spinner.setSelection(position)
        // Nothing is laid out on its own here. The spinner is measured exactly at 800 by 800 and
        // laid out so that the selection set above is handled as a shown drop-down would handle
        // it.
        val spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        spinner.measure(spec, spec)
        spinner.layout(0, 0, 800, 800)
    }

    /**
     * Expected texts are read from the app's resources through the Robolectric application, so
     * they follow the resource values rather than literals.
     */
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Position 1 is the Hindi entry. Its greeting and title must replace the English ones rather
     * than join them, and the view model's language code becomes "hi".
     */
    @Test
    fun pickingALanguageShowsItsGreetingAndAFormAnswerSwitchesBack() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitFor("Hi, I am the Lanromex Assistant.")
            activity.pickLanguage(1)
            activity.waitFor("नमस्ते!")
            assertEquals("लैनरोमेक्स सहायक", activity.binding.titleText.text.toString())
            assertFalse(activity.texts().contains("Hi, I am the Lanromex Assistant."))
            assertEquals("hi", activity.chatViewModel.language.value?.languageCode)
            // A form answer that carries a language change goes the same way, and is answered in it.
            val sent = runBlocking {
                // A suspend call run with runBlocking. The last argument, "en", is the language
                // the answer carries, and the call returns whether the answer was sent.
                activity.chatViewModel.sendFormResponse(
                    null, null, "English", "Language", null, null, null, "language", "English", null, true, "en"
                )
            }
            assertTrue(sent)
            activity.waitFor("Noted, Language: English")
            activity.waitFor("Hi, I am the Lanromex Assistant.")
            assertFalse(activity.texts().contains("नमस्ते!"))
            // The spinner is never touched again; it must follow the view model's language back to
            // position 0 by itself.
            waitUntil { activity.spinner.selectedItemPosition == 0 }
        }
    }

    /**
     * Position 2 is listed in the settings, but fetching its data fails. The language, the
     * spinner, the stored code and the shown greeting must all stay English.
     */
    @Test
    fun aFailedFetchRestoresTheLanguageAndShowsTheError() {
        launch().use { controller ->
            val activity = controller.get()
            val viewModel = activity.chatViewModel
            activity.waitFor("Hi, I am the Lanromex Assistant.")
            // The count taken before the pick lets the wait below see a new toast, not one shown
            // earlier.
            val toasts = ShadowToast.shownToastCount()
            // Listed in the settings, but the service has none for it: the fetch answers 404.
            activity.pickLanguage(2)
            waitUntil(what = { "error toast" }) { ShadowToast.shownToastCount() > toasts }
            assertEquals(string(R.string.failed_to_change_language), ShadowToast.getTextOfLatestToast())
            // Both the view model's language and the spinner position must come back to English.
            waitUntil { viewModel.language.value?.languageCode == "en" && activity.spinner.selectedItemPosition == 0 }
            // The code stored through the repository must also still be "en", so the failed pick
            // was never kept.
            assertEquals("en", runBlocking { viewModel.botRepository.getLanguageCode() })
            // The chat was not cleared by the failed switch.
            assertTrue(activity.texts().contains("Hi, I am the Lanromex Assistant."))
        }
    }

    /**
     * single throws if there is no voice message or more than one, so each use also checks there
     * is exactly one.
     */
    private fun BotChatActivity.voiceItem(): IMessageItem =
        (chatViewModel.chatItems.value?.chatItems ?: emptyList())
            .filterIsInstance<IMessageItem>().single { it.isVoiceMessage }

    /**
     * Finds the tagged view whose tag is the voice message item, then the actionButton inside that
     * view's parent row.
     */
    private fun BotChatActivity.playButton(): View =
        (taggedViews(this) { (it as? IMessageItem)?.isVoiceMessage == true }.single().parent as View)
            .findViewById<View>(R.id.actionButton)!!

    @Test
    fun aVoiceReplyIsSpokenMarkedWhilePlayingAndATapStopsIt() {
        // A user who chose Hindi, whose settings enable speech: the greeting journey asks for a voice reply.
        ChatTestSupport.server
        // Sets AppDatabase's static instance field to null by reflection, before the language code
        // is saved and the activity is launched.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // A repository built straight on the database stores "hi" before launch. Launching with
        // fresh = false then has to start the chat in Hindi.
        runBlocking {
            BotRepositoryImpl(Dispatchers.IO, AppDatabase.get(RuntimeEnvironment.getApplication())).saveLanguageCode("hi")
        }
        launch(fresh = false).use { controller ->
            val activity = controller.get()
            activity.waitFor("नमस्ते!")
            // The shadow of the most recently built TextToSpeech, which the activity created for
            // this chat.
            val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            waitUntil(what = { "spoken ${engine.spokenTextList}" }) { engine.lastSpokenText == welcome }
            // The engine reports that it is ready after it was built (the shadow never does on its own).
            engine.onInitListener.onInit(TextToSpeech.SUCCESS)
            // The listener is driven with the voice item's uuid as the utterance id, which ties
            // each start or done to that message.
            val progress = engine.utteranceProgressListener
            val uuid = activity.voiceItem().uuid
            progress.onStart(uuid)
            waitUntil { activity.voiceItem().isVoicePlaying }
            // While the item plays, its action button is described as stop; after onDone it goes
            // back to play.
            assertEquals(string(R.string.stop), activity.playButton().contentDescription)
            progress.onDone(uuid)
            waitUntil { !activity.voiceItem().isVoicePlaying }
            assertEquals(string(R.string.play), activity.playButton().contentDescription)
            // A tap on the playing item stops it; a tap on a silent one speaks it again.
            progress.onStart(uuid)
            waitUntil { activity.voiceItem().isVoicePlaying }
            // The tap lands while playing, so it must stop the engine and clear isVoicePlaying.
            activity.playButton().performClick()
            waitUntil { engine.isStopped && !activity.voiceItem().isVoicePlaying }
            // The spoken count is taken here so the next tap, on a silent item, can be shown to
            // speak exactly once more.
            val spoken = engine.spokenTextList.size
            activity.playButton().performClick()
            waitUntil { engine.spokenTextList.size == spoken + 1 }
            // English settings disable speech: a voice reply there is not read out.
            activity.pickLanguage(0)
            activity.waitFor("Hi, I am the Lanromex Assistant.")
            // type = "voice" asks for a voice reply. With English settings, the unchanged spoken
            // count below shows it was not read out.
            activity.chatViewModel.sendMessage(null, "Accounts", "Accounts", type = "voice")
            activity.waitFor("Here is what you need to open an account:")
            assertEquals(spoken + 1, engine.spokenTextList.size)
        }
    }

    @Test
    fun losingAndRegainingTheNetworkShowsTheStripReloadsTheHistoryAndReconnects() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The active network is captured before it is turned off, so the same Network object is
        // passed to every callback.
        val network = manager.activeNetwork!!
        val wifi = NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        // toList copies the registered callbacks, so callbacks added or removed while they run do
        // not disturb the loop.
        fun callbacks() = shadowOf(manager).networkCallbacks.toList()
        // The system reports a returning network twice: available, then its capabilities.
        fun regain() {
            shadowOf(manager).setDefaultNetworkActive(true)
            callbacks().forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, wifi) }
        }
        // The default network is inactive before launch, so the activity starts offline.
        shadowOf(manager).setDefaultNetworkActive(false)
        launch().use { controller ->
            val activity = controller.get()
            val viewModel = activity.chatViewModel
            val strip = activity.binding.networkStatusStripView
            waitUntil { viewModel.mutableErrorState.value == ErrorType.NETWORK_FAILURE }
            assertEquals(ConnectionState.DISCONNECTED, strip.state)
            assertEquals(View.VISIBLE, strip.visibility)
            assertEquals(string(R.string.no_internet), strip.text.toString())
            // While offline, the chat shows no texts at all.
            assertTrue(activity.texts().isEmpty())
            regain()
            activity.waitFor(welcome)
            assertEquals(ConnectionState.CONNECTED, strip.state)
            assertEquals(string(R.string.connected), strip.text.toString())
            assertTrue(activity.texts().contains("Hi, I am the Lanromex Assistant."))
            waitUntil { viewModel.socket.connected() }
            // The pause gives a late, duplicate greeting time to arrive before the count below.
            Thread.sleep(1500)
            waitUntil { true }
            // Reloading history and reconnecting must not repeat the greeting.
            assertEquals(1, activity.texts().count { it == welcome })
            // The socket id is saved so that reconnection after the next loss can be shown to use
            // a new socket.
            val socketId = viewModel.socket.id()
            shadowOf(manager).setDefaultNetworkActive(false)
            // Each registered callback hears that the network is lost, as the system would report
            // it.
            callbacks().forEach { it.onLost(network) }
            waitUntil { strip.state == ConnectionState.DISCONNECTED }
            regain()
            // Reconnected means three things: the strip is connected, the socket is connected, and
            // its id differs from the one saved before the loss.
            waitUntil(what = { "a new socket" }) {
                strip.state == ConnectionState.CONNECTED && viewModel.socket.connected() && viewModel.socket.id() != socketId
            }
        }
    }
}
