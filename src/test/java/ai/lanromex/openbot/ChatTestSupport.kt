package ai.lanromex.openbot

import ai.lanromex.openbot.view.activities.BotChatActivity
import android.content.Intent
import android.os.Looper
import botservice.BotServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the stand-in bot service on this machine once and points the app's backend setting at it.
 */
object ChatTestSupport {
    val server: BotServer by lazy {
        BotServer.start(0).also { System.setProperty("openbot.backend", it.url()) }
    }

    fun launch(botId: String = "demo-bot"): ActivityController<BotChatActivity> {
        server
        val intent = Intent().putExtra(BotChatActivity.EXTRA_BOT_ID, botId)
        return Robolectric.buildActivity(BotChatActivity::class.java, intent).setup()
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    fun waitUntil(timeoutMs: Long = 20_000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }
}
