package ai.lanromex.openbot

import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.view.activities.BotChatActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.database.AppDatabase
import androidx.lifecycle.LiveData
import strings.ErrorNotifier
import botservice.BotServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the stand-in bot service on this machine once and points the app's backend setting at it,
 * unless the setting already names one.
 */
object ChatTestSupport {
    /** Null when openbot.backend already names a running service (see README). */
    val server: BotServer? by lazy {
        if (System.getProperty("openbot.backend") != null) null
        else BotServer.start(0).also { System.setProperty("openbot.backend", it.url()) }
    }

    /**
     * Launches the chat; [fresh] drops the store that the previous test's application left behind
     * (a process-wide singleton), as a new installation would.
     */
    fun launch(fresh: Boolean = true, botId: String = "demo-bot"): ActivityController<BotChatActivity> {
        server
        if (fresh) {
            AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            // A post of the previous test that its looper reset dropped would hold every later error back.
            val liveData = LiveData::class.java
            liveData.getDeclaredField("mPendingData").apply { isAccessible = true }
                .set(ErrorNotifier.errors, liveData.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null))
        }
        val intent = Intent().putExtra(BotChatActivity.EXTRA_BOT_ID, botId)
        return Robolectric.buildActivity(BotChatActivity::class.java, intent).setup()
    }

    /** The chat list's items as last posted. */
    fun BotChatActivity.items(): List<IChatItem> = chatViewModel.chatItems.value?.chatItems ?: emptyList()

    /** Types the text into the chat input and taps send. */
    fun BotChatActivity.type(text: String) {
        binding.searchInput.setText(text)
        binding.iconImage.performClick()
    }

    /** Lays the list out and returns the views under it whose tag matches. */
    fun taggedViews(activity: BotChatActivity, matches: (Any?) -> Boolean): List<View> {
        val list = activity.binding.recyclerView
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(50_000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 50_000)
        val found = ArrayList<View>()
        fun visit(view: View) {
            if (matches(view.tag)) found.add(view)
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(list)
        return found
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    fun waitUntil(timeoutMs: Long = 30_000, what: () -> String = { "condition" }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for ${what()}")
    }
}
