/*
 * These Robolectric tests type journey names into BotChatActivity and check each kind of bot
 * reply. Each must appear as a tagged view in the chat list and come back from stored history on a
 * later launch. Taps must act as expected: journey taps send their journey, links start a VIEW
 * intent, videos start their player activities, and offline taps only show a toast. shown polls
 * taggedViews for up to 40 seconds and returns a matching view. typeWhenConnected waits for a top
 * journey view first, as a sign the chat is connected, before typing. toHindi switches the
 * language through the view model, because the Hindi greeting is the one with carousel images.
 * opens taps a view and reads the intent it started.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.ChatTestSupport.items
import ai.lanromex.openbot.ChatTestSupport.type
import ai.lanromex.openbot.ChatTestSupport.launch
import ai.lanromex.openbot.ChatTestSupport.taggedViews
import ai.lanromex.openbot.ChatTestSupport.waitUntil
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingCarousalImage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IQuickMenuItem
import ai.lanromex.openbot.model.pojos.internal.botsettings.ITopJr
import ai.lanromex.openbot.model.pojos.internal.chat.IAdvancedUrlItem
import ai.lanromex.openbot.model.pojos.internal.chat.ICarousalImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatConflictChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IFileItem
import ai.lanromex.openbot.model.pojos.internal.chat.IImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IUrlsItem
import ai.lanromex.openbot.model.pojos.internal.chat.IVideoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IYouTubeVideoItem
import ai.lanromex.openbot.model.pojos.internal.history.ICarousalButtonData
import ai.lanromex.openbot.model.pojos.internal.history.IField
import ai.lanromex.openbot.view.activities.BotChatActivity
import ai.lanromex.openbot.view.activities.ExoPlayerActivity
import ai.lanromex.openbot.view.activities.YouTubePlayerActivity
import ai.lanromex.openbot.view.customviews.QuickMenuView
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.GravityCompat
import app.chat.views.ChatFormView
import app.chat.views.ChatImageView
import com.google.android.exoplayer2.ui.PlayerView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReplyKindsTest {
    /** Types and sends once the chat is connected (the settings' top journeys show by then). */
    private fun BotChatActivity.typeWhenConnected(text: String) {
        // Typing only after a top journey view shows keeps text from being sent before the chat is
        // connected.
        shown("settings") { it is ITopJr }
        type(text)
    }

    /** Waits until the chat list shows a view whose tag matches; returns the last such view. */
    private fun BotChatActivity.shown(what: String, matches: (Any?) -> Boolean): View {
        // found is filled inside the condition, so the views from the check that succeeded are
        // returned without a second lookup.
        var found = emptyList<View>()
        waitUntil(40_000, { what }) { found = taggedViews(this, matches); found.isNotEmpty() }
        return found.last()
    }

    /**
     * Counts items in the chat list, as returned by ChatTestSupport.items, that meet the
     * condition.
     */
    private fun BotChatActivity.count(condition: (IChatItem) -> Boolean) = items().count(condition)

    /**
     * A text counts either as a plain message or as the header of an options item, and only on an
     * exact match.
     */
    private fun says(text: String): (IChatItem) -> Boolean = {
        (it is IMessageItem && it.message == text) || (it is IMultipleOptionsItem && it.header == text)
    }

    private fun BotChatActivity.toHindi() {
        shown("settings") { it is ITopJr }
        // changeLanguage must return true. The -1 and null are passed as they stand, and "hi" is
        // the language code asked for.
        assertTrue(runBlocking { chatViewModel.changeLanguage(-1, null, "hi") })
    }

    private fun BotChatActivity.opens(url: String, matches: (Any?) -> Boolean) {
        shown(url, matches).performClick()
        // nextStartedActivity takes the next intent the activity started. The check requires a
        // VIEW intent whose data string is exactly the url.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    @Test
    fun everyReplyKindShowsAfterItsJourneyAndComesBackFromHistory() {
        // Kinds whose views must be shown with the item as their tag.
        val tagged = listOf(
            IFileItem::class, IUrlsItem::class, IAdvancedUrlItem::class, IVideoItem::class, IYouTubeVideoItem::class,
            IGreetingCarousalImage::class, ICarousalButtonData::class, IField::class, IChatConflictChildItem::class
        )
        // Kinds that must be in the chat items, and must come back marked isHistoryItem on the
        // second launch.
        val stored = listOf(
            IMessagesItem::class, IImageItem::class, IFileItem::class, IUrlsItem::class, IVideoItem::class,
            ICarousalImageItem::class, IChatFormItem::class, ITabularInfoItem::class
        )
        launch().use { controller ->
            val activity = controller.get()
            activity.shown("greeting journey's options") { it is IField }
            // Each name is typed only once the chat is connected, one after another.
            listOf("Accounts", "Brochure", "Product video", "Loan offers", "Contact us", "Branch locator", "Cards", "password")
                .forEach { activity.typeWhenConnected(it) }
            tagged.forEach { kind -> activity.shown(kind.simpleName!!) { kind.isInstance(it) } }
            // The stored kinds are looked for among the view model's items, not among views.
            waitUntil(40_000) { stored.all { kind -> activity.items().any { kind.isInstance(it) } } }
            // "Accounts" leads on to "Account documents", whose links carry their address.
            assertEquals("https://assistant.example/accounts/current", activity.shown("url") { it is IUrlsItem }.getTag(R.id.tag_item_url))
            // The options question must be shown only once, not repeated by later journeys.
            assertEquals(1, activity.count(says("What would you like to do?")))
            // An always-true matcher gives every tagged view, so the check covers the custom image
            // and form views and a spinner in the list.
            val views = taggedViews(activity) { true }
            assertTrue(views.any { it is ChatImageView } && views.any { it is ChatFormView })
            assertTrue(views.any { it.id == R.id.spinner })
        }
        // A second launch with fresh = false must rebuild the list from what the first launch
        // stored.
        launch(fresh = false).use { controller ->
            val activity = controller.get()
            waitUntil(what = { "stored kinds in ${activity.items().map { it.javaClass.simpleName }}" }) {
                stored.all { kind -> activity.items().any { kind.isInstance(it) && it.isHistoryItem } }
            }
        }
    }

    @Test
    fun journeyTapsSendTheirJourney() {
        launch().use { controller ->
            val activity = controller.get()
            // A tap on the Accounts top journey must bring that journey's reply.
            activity.shown("top journey") { (it as? ITopJr)?.topic == "Accounts" }.performClick()
            waitUntil { activity.items().any { it is IMessagesItem && "We offer savings and current accounts." in it.messages } }
            // A field tap sends its text, and its reply must show exactly once.
            activity.shown("field") { (it as? IField)?.text == "Help topics" }.performClick()
            waitUntil { activity.count(says("What do you need help with?")) == 1 }

            val drawer = activity.binding.drawerLayout
            drawer.openDrawer(GravityCompat.END, false)
            // The quick menu's entries are the children of secondLayout, each tagged with its
            // IQuickMenuItem, and one is picked by its journey name.
            val menu = activity.binding.navigationView.findViewById<QuickMenuView>(R.id.quickMenuView).binding!!.secondLayout
            (0 until menu.childCount).map(menu::getChildAt).single { (it.tag as IQuickMenuItem).journey == "Useful links" }
                .performClick()
            // Robolectric does not draw: the closing slide is run to its end by hand.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // computeScroll moves the drawer's settle on, after the looper has idled through the
            // slide's time.
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idle()
            // A tap on a quick menu entry must close the drawer as well as send the journey.
            assertFalse(drawer.isDrawerOpen(GravityCompat.END))
            waitUntil { activity.items().any { it is IUrlsItem } }

            activity.typeWhenConnected("Loan offers")
            // A carousel button whose data is a journey name sends that journey, here bringing an
            // advanced url item.
            activity.shown("carousel journey button") { (it as? ICarousalButtonData)?.data == "Brochure" }.performClick()
            waitUntil { activity.items().any { it is IAdvancedUrlItem } }

            // The 'hi' greeting is a carousel: a disabled image sends nothing, a journey image its journey.
            activity.toHindi()
            val offers = says("Our current loan offers:")
            // The pair holds the user item count first and the offers reply count second.
            val before = activity.count { !it.isBotItem } to activity.count(offers)
            activity.shown("disabled image") { it is IGreetingCarousalImage && !it.clickEnabled }.performClick()
            activity.shown("journey image") { (it as? IGreetingCarousalImage)?.clickData == "Loan offers" }.performClick()
            // Exactly one offers reply and one user item must be added. The disabled image's tap
            // therefore sent nothing.
            waitUntil { activity.count(offers) == before.second + 1 }
            assertEquals(before.first + 1, activity.count { !it.isBotItem })
        }
    }

    @Test
    fun linkItemsOpenTheirAddressInTheBrowser() {
        launch().use { controller ->
            val activity = controller.get()
            listOf("Brochure", "Useful links", "Loan offers").forEach { activity.typeWhenConnected(it) }
            // Each link kind must open its own address: file, advanced url, url list, carousel
            // button, and the Hindi greeting image whose click type is url.
            activity.opens("https://assistant.example/media/loans-brochure.pdf") { it is IFileItem }
            activity.opens("https://assistant.example/rates") { it is IAdvancedUrlItem }
            activity.opens("https://assistant.example/security") { it is IUrlsItem }
            activity.opens("https://assistant.example/loans/car") { (it as? ICarousalButtonData)?.data == "https://assistant.example/loans/car" }
            activity.toHindi()
            activity.opens("https://assistant.example/rates") { (it as? IGreetingCarousalImage)?.clickType == "url" }

            // With checkActivities(true), starting an activity that no app resolves throws. The
            // next link tap must then show the failed-to-open toast.
            shadowOf(activity.application).checkActivities(true)
            activity.shown("url") { it is IUrlsItem }.performClick()
            assertEquals(activity.getString(R.string.failed_to_open_link), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun videoItemsOpenTheirPlayers() {
        launch().use { controller ->
            val activity = controller.get()
            activity.typeWhenConnected("Product video")
            activity.shown("video") { it is IVideoItem }.performClick()
            val video = shadowOf(activity).nextStartedActivity
            val url = "https://assistant.example/media/app-tour.mp4"
            // The video item starts ExoPlayerActivity with its url and title in these extras.
            assertEquals(ExoPlayerActivity::class.java.name, video.component?.className)
            assertEquals(url, video.getStringExtra("ExoPlayer_Video_Url"))
            assertEquals("App tour", video.getStringExtra("ExoPlayer_Video_Title"))
            // The player activity, built with that intent, must load the same url as its current
            // media item.
            Robolectric.buildActivity(ExoPlayerActivity::class.java, video).setup().use {
                val player = it.get().findViewById<PlayerView>(R.id.playerView).player
                assertEquals(Uri.parse(url), player?.currentMediaItem?.localConfiguration?.uri)
            }

            activity.shown("youtube") { it is IYouTubeVideoItem }.performClick()
            val youTube = shadowOf(activity).nextStartedActivity
            assertEquals(YouTubePlayerActivity::class.java.name, youTube.component?.className)
            assertEquals("aqz-KE-bpKQ", youTube.getStringExtra("YouTubePlayer_Video_Id"))
            Robolectric.buildActivity(YouTubePlayerActivity::class.java, youTube).setup().use {
                // The YouTube activity's content is a WebView, which must load the embed page for
                // the id from the extra.
                val web = it.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
                assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ", shadowOf(web).lastLoadedUrl)
            }
            // A link of another form holds no id, so no player opens.
            activity.shown("youtube") { it is IYouTubeVideoItem }
                .apply { tag = IYouTubeVideoItem("https://vimeo.com/76979871", "Other clip", null) }.performClick()
            // No activity was started for a link with no id.
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun journeyTapsOfflineShowNoInternetAndSendNothing() {
        launch().use { controller ->
            val activity = controller.get()
            activity.typeWhenConnected("Loan offers")
            val field = activity.shown("field") { it is IField }
            val button = activity.shown("last carousel button") { (it as? ICarousalButtonData)?.data == "Brochure" }
            // The item count is taken before going offline, so the final check shows the taps
            // added nothing.
            val before = activity.items().size
            val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network info, the app sees the device as offline.
            shadowOf(manager).setActiveNetworkInfo(null)
            for (view in listOf(button, field)) {
                // Resetting the toasts before each tap makes each check see only that tap's toast.
                ShadowToast.reset()
                view.performClick()
                // The pause gives any send started by the tap time to add an item before the
                // counts are compared.
                Thread.sleep(300)
                waitUntil { true }
                assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
            }
            assertEquals(before, activity.items().size)
        }
    }
}
