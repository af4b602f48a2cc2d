/*
 * Tests the FAQ suggestions shown while typing, the choice between conflicting FAQs, resends of
 * failed FAQ and conflict sends, and the cascading drop-downs of the branch locator. Helpers read
 * two sources: the chat items posted by the view model, and the rendered views found by their tags
 * after the list is laid out. Every step that depends on a server reply polls with waitUntil.
 * Drop-down picks go through a retry loop, because a refresh can replace a spinner before the pick
 * is recorded.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.ChatTestSupport.items
import ai.lanromex.openbot.ChatTestSupport.type
import ai.lanromex.openbot.ChatTestSupport.launch
import ai.lanromex.openbot.ChatTestSupport.taggedViews
import ai.lanromex.openbot.ChatTestSupport.waitUntil
import ai.lanromex.openbot.model.pojos.internal.chat.IChatConflictChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem
import ai.lanromex.openbot.view.activities.BotChatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaqAndTabularTest {
    /**
     * Lists a view and all its descendants depth-first, with the view itself first.
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * True when any item from the given side, bot or user, contains the text as a message, an
     * options header or one of several messages. A null header counts as empty.
     */
    private fun BotChatActivity.says(text: String, bot: Boolean = true) = items().any {
        it.isBotItem == bot && (it is IMessageItem && it.message.contains(text) ||
            it is IMultipleOptionsItem && it.header.orEmpty().contains(text) ||
            it is IMessagesItem && it.messages.any { m -> m.toString().contains(text) })
    }

    private fun BotChatActivity.waitFor(text: String, bot: Boolean = true) =
        waitUntil(what = { "\"$text\" (bot=$bot)" }) { says(text, bot) }

    /**
     * Reads the rendered suggestion rows, recognised by their tag, so the result reflects what is
     * on screen rather than the view model.
     */
    private fun BotChatActivity.suggestions(): List<String> = binding.faqAutoCompleteView.all()
        .filter { it.tag is IFaqAutoCompleteItem }.map { (it as TextView).text.toString() }

    /**
     * Setting the text alone starts the lookup. The whole list is compared in order, so an extra,
     * missing or reordered suggestion fails the wait.
     */
    private fun BotChatActivity.typeAndSee(text: String, expected: List<String>) {
        binding.searchInput.setText(text)
        waitUntil(what = { "suggestions for \"$text\": ${suggestions()}" }) { suggestions() == expected }
    }

    /**
     * single() fails unless exactly one shown row carries that question.
     */
    private fun BotChatActivity.tapSuggestion(question: String) = binding.faqAutoCompleteView.all()
        .single { (it.tag as? IFaqAutoCompleteItem)?.question == question }.performClick()

    private fun BotChatActivity.tapConflictChild(question: String) =
        taggedViews(this) { (it as? IChatConflictChildItem)?.question == question }.first().performClick()

    /**
     * taggedViews is called only for its layout pass, so the list has bound its rows before the
     * spinners are collected. A spinner's index in the result is its drop-down level.
     */
    private fun BotChatActivity.spinners(): List<Spinner> {
        taggedViews(this) { false }
        return binding.recyclerView.all().filterIsInstance<Spinner>()
    }

    private fun Spinner.entries(): List<String> = (0 until count).map { adapter.getItem(it).toString() }

    /**
     * A pick counts as taken only once the last tabular item records its index at that level. For
     * example, "Karnataka" in ["", "Maharashtra", "Karnataka", "Delhi"] waits for selectedPosition
     * 2.
     */
    private fun BotChatActivity.choose(level: Int, value: String) {
        // As a user's pick: Robolectric's setSelection(int) reports no selected view. The last refresh
        // of the previous choice may redraw the card before the pick is reported; the pick is then
        // made again on the new drop-down.
        waitUntil(what = { "\"$value\" taken" }) {
            // The spinner is looked up again on every poll, because a refresh may have replaced
            // it.
            val spinner = spinners()[level]
            val index = spinner.entries().indexOf(value)
            val taken = items().filterIsInstance<ITabularInfoItem>().last().childItems!![level].selectedPosition == index
            // The selection is set again only while the spinner doesn't already show that index,
            // so a pick still being reported is not made a second time.
            if (!taken && spinner.selectedItemPosition != index) spinner.setSelection(index, false)
            taken
        }
    }

    /**
     * Compares the entries of every drop-down, level by level, with the expected lists.
     */
    private fun BotChatActivity.waitForDropDowns(vararg expected: List<String>) =
        waitUntil(what = { "drop-downs ${expected.toList()}, shown ${spinners().map { it.entries() }}" }) {
            spinners().map { it.entries() } == expected.toList()
        }

    @Test
    fun typedFragmentsListTheirOwnFaqsAndATapSendsTheChosenOne() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitFor("Welcome! I can help")
            // What the user types stays out of the HTTP log.
            val logged = CopyOnWriteArrayList<String>()
            val httpLog = Logger.getLogger(OkHttpClient::class.java.name)
            val handler = object : Handler() {
                override fun publish(record: LogRecord) { logged.add(record.message) }
                override fun flush() = Unit
                override fun close() = Unit
            }
            httpLog.addHandler(handler)
            activity.typeAndSee("password", listOf("How do I reset my password?", "How do I change my password?"))
            // The logger is process-wide, so the handler is removed before it can collect later
            // traffic or outlive the test.
            httpLog.removeHandler(handler)
            // Requiring a non-empty log keeps the check from passing when nothing was logged at
            // all.
            assertTrue(logged.isNotEmpty() && logged.none { it.contains("password") })
            activity.typeAndSee("branch", listOf("What are the branch opening hours?", "Where is the nearest branch?"))
            activity.tapSuggestion("What are the branch opening hours?")
            // Tapping a suggestion clears the input, and the question is sent as the user's
            // message.
            assertEquals("", activity.binding.searchInput.text.toString())
            activity.waitFor("What are the branch opening hours?", bot = false)
            activity.waitFor("Branches open from 9:30 to 16:30")
            // The suggestion list empties after the chosen question is sent.
            waitUntil(what = { "suggestions cleared" }) { activity.suggestions().isEmpty() }
        }
    }

    @Test
    fun aFragmentThatMatchesNothingOrBlankInputListsNone() {
        launch().use { controller ->
            val activity = controller.get()
            activity.typeAndSee("card", listOf("How do I block my debit card?"))
            // A fragment with no match lists nothing and hides the list.
            activity.typeAndSee("teleportation", emptyList())
            waitUntil(what = { "list hidden" }) { activity.binding.faqAutoCompleteView.visibility == View.GONE }
            // A later matching fragment brings the list back after it was hidden.
            activity.typeAndSee("debit", listOf("How do I block my debit card?"))
            // Blank input is checked without any wait, so the list must already be empty right
            // after setText.
            activity.binding.searchInput.setText("  ")
            assertEquals(emptyList<String>(), activity.suggestions())
        }
    }

    @Test
    fun aTappedConflictChildIsSentAndAnswered() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitFor("Welcome! I can help")
            activity.type("password")
            activity.waitFor("Which of these did you mean?")
            activity.tapConflictChild("How do I change my password?")
            activity.waitFor("How do I change my password?", bot = false)
            activity.waitFor("Open Profile, then Security, then Change password.")
            // Only the tapped child is sent, so the other conflicting answer never appears.
            assertFalse(activity.says("Forgot password"))
        }
    }

    @Test
    fun failedFaqAndConflictSendsKeepTheirPendingBubblesAndATapResendsThem() {
        launch().use { controller ->
            val activity = controller.get()
            val viewModel = activity.chatViewModel
            activity.waitFor("Welcome! I can help")
            activity.type("password")
            activity.waitFor("Which of these did you mean?")
            // The socket drops after the conflict choices are shown, so both the conflict tap and
            // the suggestion tap fail to send.
            viewModel.socket.disconnect()
            activity.tapConflictChild("How do I reset my password?")
            activity.typeAndSee("debit", listOf("How do I block my debit card?"))
            activity.tapSuggestion("How do I block my debit card?")
            assertEquals("", activity.binding.searchInput.text.toString())
            // The pending data held by each bubble still waiting to be sent.
            fun pending() = activity.items().filter { it is IMessageItem && it.pendingData != null }.map { it.pendingData }
            // Exactly one pending bubble of each kind shows that neither failed send was lost or
            // merged with the other.
            waitUntil(what = { "two pending bubbles: ${pending()}" }) {
                pending().size == 2 && pending().map { it!!.javaClass }.toSet() ==
                    setOf(IChatConflictChildItem::class.java, IFaqAutoCompleteItem::class.java)
            }
            // Neither answer may arrive while the socket is down.
            assertFalse(activity.says("Forgot password") || activity.says("Call 1800"))
            assertTrue(runBlocking { viewModel.ensureSocketConnected() })
            // The bubbles are resent one at a time, each answer awaited before the next tap, so
            // every answer is tied to its own bubble.
            taggedViews(activity) { it is IMessageItem && it.pendingData is IChatConflictChildItem }.single().performClick()
            activity.waitFor("Forgot password")
            taggedViews(activity) { it is IMessageItem && it.pendingData is IFaqAutoCompleteItem }.single().performClick()
            activity.waitFor("Call 1800 000 000")
            waitUntil(what = { "pending cleared: ${pending()}" }) { pending().isEmpty() }
        }
    }

    @Test
    fun branchLocatorDropDownsCascadeResetEarlierChoicesAndStopAtTheLast() {
        launch().use { controller ->
            val activity = controller.get()
            val tabInfoReplies = AtomicInteger()
            // Counts tab_info events on the socket, one per reply to a choice at a level that has
            // a next one.
            activity.chatViewModel.socket.on("tab_info") { tabInfoReplies.incrementAndGet() }
            activity.waitFor("Welcome! I can help")
            activity.type("Branch locator")
            val states = listOf("", "Maharashtra", "Karnataka", "Delhi")
            // At first only the states are filled, and each later level holds just its blank
            // entry.
            activity.waitForDropDowns(states, listOf(""), listOf(""))
            activity.choose(0, "Karnataka")
            activity.waitForDropDowns(states, listOf("", "Bengaluru", "Mysuru"), listOf(""))
            activity.choose(1, "Bengaluru")
            activity.waitForDropDowns(states, listOf("", "Bengaluru", "Mysuru"), listOf("", "Indiranagar", "Koramangala"))
            // An earlier level chosen again empties the levels after it and fills the next one anew.
            activity.choose(0, "Maharashtra")
            activity.waitForDropDowns(states, listOf("", "Mumbai", "Pune"), listOf(""))
            // After the earlier level changes, the middle drop-down is back on its blank first
            // entry.
            assertEquals(0, activity.spinners()[1].selectedItemPosition)
            activity.choose(1, "Pune")
            activity.waitForDropDowns(states, listOf("", "Mumbai", "Pune"), listOf("", "FC Road", "Hinjewadi"))
            val replies = tabInfoReplies.get()
            // Four choices so far (Karnataka, Bengaluru, Maharashtra, Pune), each at a level with
            // a next one, gave four replies.
            assertEquals(4, replies)
            // The last level has nothing after it, so this choice must bring no further tab_info.
            // The sleep and one looper run give a stray reply time to arrive before the count is
            // compared.
            activity.choose(2, "Hinjewadi")
            Thread.sleep(1500)
            waitUntil { true }
            assertEquals(replies, tabInfoReplies.get())
            // The final choice stays selected, even though no refresh follows it.
            assertEquals("Hinjewadi", activity.spinners()[2].selectedItem.toString())
        }
    }
}
