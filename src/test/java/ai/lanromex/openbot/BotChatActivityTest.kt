/*
 * Launches the chat screen under Robolectric and checks how it is assembled. The drawer layout is
 * the binding's root, the toolbar is installed and shown as the action bar, and the list is bound
 * to the activity's own adapter.
 */
package ai.lanromex.openbot

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BotChatActivityTest {
    @Test
    fun launchShowsToolbarDrawerAndChatList() {
        ChatTestSupport.launch().use { controller ->
            val activity = controller.get()
            assertSame(activity.binding.drawerLayout, activity.binding.root)
            assertTrue(activity.binding.drawerLayout is DrawerLayout)
            assertNotNull(activity.supportActionBar)
            assertTrue(activity.binding.toolbar.isShown)
            assertSame(activity.chatAdapter, activity.binding.recyclerView.adapter)
            // With animation off, the drawer opens at once, so its state can be checked without
            // running the looper.
            activity.binding.drawerLayout.openDrawer(GravityCompat.END, false)
            assertTrue(activity.binding.drawerLayout.isDrawerOpen(GravityCompat.END))
        }
    }
}
