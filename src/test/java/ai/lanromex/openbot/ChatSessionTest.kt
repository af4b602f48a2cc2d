/*
 * Drives whole chat sessions against the bot service that ChatTestSupport starts, covering the
 * greeting and stored history, typed messages and blank input, and resending after a dropped
 * socket. Each test launches the activity, acts through its input and tapped views, and then polls
 * the chat items posted by the view model with waitUntil, because replies arrive asynchronously
 * over the socket. The first test relaunches with fresh = false, so the second screen reads the
 * store the first one filled.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.ChatTestSupport.items
import ai.lanromex.openbot.ChatTestSupport.type
import ai.lanromex.openbot.ChatTestSupport.launch
import ai.lanromex.openbot.ChatTestSupport.taggedViews
import ai.lanromex.openbot.ChatTestSupport.waitUntil
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.chat.IPendingMessageItem
import ai.lanromex.openbot.view.activities.BotChatActivity
import ai.lanromex.openbot.view.customviews.QuickMenuView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatSessionTest {
    /**
     * Flattens the chat items into the strings a user reads: a single message, each entry of a
     * multi-message item, or an options item's header. Other kinds add nothing, so a wait on their
     * text can never match.
     */
    private fun BotChatActivity.messages(): List<String> = items().flatMap {
        when (it) {
            is IMessageItem -> listOf(it.message)
            is IMessagesItem -> it.messages.map { message -> message.toString() }
            is IMultipleOptionsItem -> listOfNotNull(it.header)
            else -> emptyList()
        }
    }

    /**
     * Matches by substring, not equality. On timeout, the failure shows the current messages and
     * each item's class and history flag.
     */
    private fun BotChatActivity.waitForBot(text: String) =
        waitUntil(what = { "\"$text\" in ${messages()} ${items().map { it.javaClass.simpleName + "/" + it.isHistoryItem }}" }) { messages().any { it.contains(text) } }

    @Test
    fun openingShowsSettingsGreetingTopJourneysQuickMenuAndHistory() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitForBot("Hi, I am the Lanromex Assistant.")
            // The greeting journey runs once the settings are set up.
            activity.waitForBot("Welcome! I can help")
            assertEquals("Lanromex Assistant", activity.binding.titleText.text.toString())
            // The first options item is taken to be the top-journeys list, so this relies on no
            // other options item being posted before it.
            val topJourneys = activity.items().filterIsInstance<IMultipleOptionsItem>().first()
            assertTrue(topJourneys.options.any { it.name == "Accounts" })
            val menu = activity.binding.navigationView.findViewById<QuickMenuView>(R.id.quickMenuView)
            // The quick menu sits in the navigation drawer, and its second layout must already
            // hold entries after the greeting.
            assertTrue(menu.binding!!.secondLayout.childCount > 0)
            activity.type("Accounts")
            activity.waitForBot("We offer savings and current accounts.")
        }
        // A new screen for the same user loads the stored history instead of the greeting.
        launch(fresh = false).use { controller ->
            val activity = controller.get()
            activity.waitForBot("We offer savings and current accounts.")
            assertTrue(activity.messages().contains("Accounts"))
            // Loading the history again, as a returning network does, turns the progress state off.
            val processing = ArrayList<Boolean?>()
            activity.chatViewModel.processing.observeForever { processing.add(it) }
            activity.chatViewModel.loadChatHistory()
            waitUntil(what = { "processing off: $processing" }) { processing.size > 1 && processing.last() == false }
        }
    }

    @Test
    fun typedMessagesShowTheUserBubbleThenTheirOwnReplies() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitForBot("Welcome! I can help")
            activity.type("Branch locator")
            waitUntil { activity.items().any { it is IMessageItem && !it.isBotItem && it.message == "Branch locator" } }
            // Sending clears the input box.
            assertEquals("", activity.binding.searchInput.text.toString())
            activity.type("teleportation")
            activity.waitForBot("I have no answer for \"teleportation\"")
            val before = activity.items().size
            // Blank input must add no item. The sleep and a single looper run give any stray send
            // time to show before the count is compared.
            activity.type("   ")
            Thread.sleep(300)
            waitUntil { true }
            assertEquals(before, activity.items().size)
        }
    }

    @Test
    fun failedSendKeepsThePendingBubbleAndATapSendsItAgain() {
        launch().use { controller ->
            val activity = controller.get()
            val viewModel = activity.chatViewModel
            activity.waitForBot("Welcome! I can help")
            // With the socket dropped, the next send fails and should leave the user's message as
            // a pending bubble, not a bot reply.
            viewModel.socket.disconnect()
            activity.type("Accounts")
            waitUntil(what = { "pending bubble" }) {
                activity.items().any { it is IMessageItem && it.pendingData is IPendingMessageItem }
            }
            assertFalse(activity.messages().contains("We offer savings and current accounts."))
            // Reconnection must succeed before the retry, or the resend would fail again.
            assertTrue(runBlocking { viewModel.ensureSocketConnected() })
            // single() also asserts that exactly one pending bubble is on screen, and tapping it
            // sends the stored message again.
            taggedViews(activity) { (it as? IMessageItem)?.pendingData != null }.single().performClick()
            activity.waitForBot("We offer savings and current accounts.")
            waitUntil(what = { "pending cleared" }) {
                activity.items().none { it is IMessageItem && it.pendingData != null }
            }
        }
    }
}
