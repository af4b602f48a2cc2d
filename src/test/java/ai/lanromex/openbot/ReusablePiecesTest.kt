/*
 * These Robolectric tests check standalone pieces of the chat UI and two string helpers. They
 * cover how QuickMenuView, WelcomeDataView, ChatImageView, ChatFormView and TabularInfoBinding
 * inflate, the error raised when a required child is missing, ChatFormView's width arithmetic, the
 * welcome close button, when ScrollParentTouchListener hands a gesture back to the parent,
 * StringAppender and BlankToNull. Missing children come from context(): a ContextThemeWrapper on
 * AppTheme whose layout inflater is a DroppingInflater. That inflater removes the given ids after
 * each inflate, so a binding's lookup finds nothing. Running at mdpi makes one dp one pixel, so
 * the width numbers are exact.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.model.pojos.internal.chat.IImageItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import ai.lanromex.openbot.view.customviews.QuickMenuView
import ai.lanromex.openbot.view.customviews.WelcomeDataView
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.chat.views.ChatFormView
import app.chat.views.ChatImageView
import app.util.StringAppender
import app.viewbinding.TabularInfoBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import strings.BlankToNull
import touch.ScrollParentTouchListener
import java.util.Date

/**
 * At mdpi the density is 1, so the 8dp margins in the width test are 8 pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "mdpi")
class ReusablePiecesTest {
    /** Inflates as the real inflater does, then takes the views with [dropIds] out of the result. */
    private class DroppingInflater(private val real: LayoutInflater, context: Context, private val dropIds: IntArray) :
        LayoutInflater(real, context) {
        /**
         * Clones made for another context must still drop the same ids, or a view using the clone
         * would inflate complete layouts.
         */
        override fun cloneInContext(newContext: Context) = DroppingInflater(real.cloneInContext(newContext), newContext, dropIds)
        /**
         * Each id is looked up in the inflated tree and removed from its parent. Ids not found are
         * skipped.
         */
        override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View =
            real.inflate(resource, root, attachToRoot).also { view ->
                dropIds.forEach { id -> view.findViewById<View>(id)?.let { (it.parent as ViewGroup).removeView(it) } }
            }
    }

    /** The app's theme; its layouts lose the views with [dropIds] when inflated. */
    private fun context(vararg dropIds: Int): Context =
        object : ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme) {
            // lazy, because the real inflater is fetched from the wrapper's own base, through
            // super, only once the wrapper exists.
            private val inflater by lazy {
                DroppingInflater(super.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, dropIds)
            }

            // Only the layout inflater is replaced; every other service comes from the wrapped
            // application.
            override fun getSystemService(name: String): Any? =
                if (name == LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
        }

    @Test
    fun piecesInflateBindAndShowTheirData() {
        val ctx = context()
        val menu = QuickMenuView(ctx)
        // The menu's inflated root is attached to the menu itself, and secondLayout is that same
        // root view.
        assertSame(menu, menu.binding!!.rootLayout.parent)
        assertSame(menu.binding!!.rootLayout, menu.binding!!.secondLayout)
        val welcome = WelcomeDataView(ctx)
        assertSame(welcome, welcome.binding!!.rootLayout.parent)
        assertEquals(R.id.llWelcomeDataContainer, welcome.binding!!.secondLayout.id)

        val image = ChatImageView(ctx)
        // A fixed timestamp keeps the expected time text the same on every run.
        val date = Date(1_700_000_000_000)
        image.setData(IImageItem("http://127.0.0.1:9/picture.png", date))
        val binding = image.binding!!
        // Glide shows the placeholder at once while the picture loads
        assertEquals(ctx.getColor(R.color.image_loader_bg), (binding.imageView.drawable as ColorDrawable).color)
        assertEquals(DateFormat.getTimeFormat(ctx).format(date), binding.timeView.text.toString())
        assertEquals(View.VISIBLE, binding.timeView.visibility)
        // Clearing the data hides the time but leaves the placeholder color shown.
        image.setData(null)
        assertEquals(View.GONE, binding.timeView.visibility)
        assertEquals(ctx.getColor(R.color.image_loader_bg), (binding.imageView.drawable as ColorDrawable).color)

        val form = ChatFormView(ctx)
        assertEquals(R.id.llFormItems, form.binding!!.secondLayout.id)
        assertEquals(R.id.vTopStrip, form.binding!!.divider.id)

        val parent = FrameLayout(ctx)
        // Inflated with attachToRoot true, so the root must already hang under the given parent.
        val tabular = TabularInfoBinding.inflate(LayoutInflater.from(ctx), parent, true)
        assertSame(parent, tabular.root.parent)
        assertSame(tabular.tabularItemsLayout.parent, tabular.messageContainer)
        assertEquals(R.id.mapViewLight, tabular.mapView.id)
        assertEquals(R.id.tvTime, tabular.timeView.id)
        assertEquals(R.id.actionButton, tabular.actionButtonView.id)
    }

    @Test
    fun aLayoutMissingAChildThrowsNamingTheFirstMissingId() {
        // The NullPointerException message must name the missing id in full, with the package
        // prefix.
        fun missing(name: String, build: () -> Any) =
            assertEquals("Missing required view with ID: ai.lanromex.openbot:id/$name", assertThrows(NullPointerException::class.java) { build() }.message)
        // Two ids are dropped but only the first one looked up is named, which fixes the order the
        // views are looked up in.
        missing("ivClose") { WelcomeDataView(context(R.id.ivClose, R.id.llWelcomeDataContainer)) }
        missing("llWelcomeDataContainer") { WelcomeDataView(context(R.id.llWelcomeDataContainer)) }
        missing("ivDialogue") { ChatImageView(context(R.id.ivDialogue, R.id.tvTime)) }
        missing("tvTime") { ChatImageView(context(R.id.tvTime)) }
        missing("llFormItems") { ChatFormView(context(R.id.llFormItems, R.id.vTopStrip)) }
        missing("vTopStrip") { ChatFormView(context(R.id.vTopStrip)) }
        // looked up in layout order: actionButton, llTabularItems, mapViewLight, rlMessageContainer, tvTime
        mapOf(
            "actionButton" to intArrayOf(R.id.actionButton, R.id.tvTime), "llTabularItems" to intArrayOf(R.id.llTabularItems),
            "mapViewLight" to intArrayOf(R.id.mapViewLight, R.id.tvTime), "tvTime" to intArrayOf(R.id.tvTime)
        ).forEach { (name, dropIds) ->
            val ctx = context(*dropIds)
            // Inflated with no root and not attached; the failure comes from the binding lookup,
            // not from attaching.
            missing(name) { TabularInfoBinding.inflate(LayoutInflater.from(ctx), null, false) }
        }
    }

    @Test
    fun formWidthIsTheBubbleShareLessBothMarginsAndAFieldTakesItsFraction() {
        val form = ChatFormView(context())
        form.updateContainerWidth(1001) // 0.8 * 1001 - 2 * 8dp at mdpi = 784.8, truncated
        assertEquals(784, form.containerWidth)

        val field = View(form.context)
        // 0.5 of 601 is 300.5, truncated to 300. The height is set to wrap content.
        form.applyWidthFraction(IFormTextItem("half", widthFraction = 0.5f), field, 601)
        assertEquals(300, field.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, field.layoutParams.height)
        val kept = ViewGroup.LayoutParams(5, 6)
        field.layoutParams = kept
        // A fraction of 1 leaves the field's existing layout params untouched; it is the same
        // object afterwards.
        form.applyWidthFraction(IFormTextItem("whole", widthFraction = 1f), field, 601)
        assertSame(kept, field.layoutParams)
    }

    @Test
    fun welcomeCloseHidesTheViewAndKeepsItAttached() {
        val welcome = WelcomeDataView(context())
        // The close button hides the whole welcome view, which stays attached to its root.
        welcome.binding!!.rootLayout.findViewById<View>(R.id.ivClose).performClick()
        assertEquals(View.GONE, welcome.visibility)
        assertSame(welcome, welcome.binding!!.rootLayout.parent)
    }

    /**
     * Records the last value passed to requestDisallowInterceptTouchEvent; it stays null if the
     * listener never calls it.
     */
    private class Parent(context: Context) : FrameLayout(context) {
        var disallow: Boolean? = null
        override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            disallow = disallowIntercept
        }
    }

    /**
     * A positive direction means toward the end, which toEnd answers; any other direction is
     * answered by toStart.
     */
    private class Scroller(context: Context, val toEnd: Boolean, val toStart: Boolean) : View(context) {
        override fun canScrollVertically(direction: Int) = if (direction > 0) toEnd else toStart
    }

    /** Touches a view that can scroll as told with a gesture through [ys]; returns what its parent was asked. */
    private fun parentDisallows(toEnd: Boolean, toStart: Boolean, action: Int, vararg ys: Float): Boolean? {
        val parent = Parent(context())
        val view = Scroller(parent.context, toEnd, toStart).also { parent.addView(it) }
        val time = SystemClock.uptimeMillis()
        // The first y starts the event. Each later y is added as a batch sample 10 ms after the
        // one before, so the last y is the current position.
        val event = MotionEvent.obtain(time, time, action, 10f, ys[0], 0)
        ys.drop(1).forEachIndexed { i, y -> event.addBatch(time + 10L * (i + 1), 10f, y, 1f, 1f, 0) }
        // The listener must always return false, so the touched view still handles the event
        // itself.
        assertFalse(ScrollParentTouchListener().onTouch(view, event))
        return parent.disallow
    }

    @Test
    fun scrollListenerHandsBackOnlyAtTheEndTheFingerMovesToward() {
        val move = MotionEvent.ACTION_MOVE
        // finger up (150 -> 120) scrolls toward the end
        assertEquals(false, parentDisallows(toEnd = false, toStart = true, move, 150f, 120f))
        assertEquals(true, parentDisallows(toEnd = true, toStart = false, move, 150f, 120f))
        // finger down (120 -> 150) scrolls toward the start
        assertEquals(false, parentDisallows(toEnd = true, toStart = false, move, 120f, 150f))
        assertEquals(true, parentDisallows(toEnd = false, toStart = true, move, 120f, 150f))
    }

    @Test
    fun scrollListenerKeepsAGestureWithoutDirectionUntilTheFingerLifts() {
        // A single point, or two at the same y, has no direction. The parent stays kept out until
        // the finger lifts.
        assertEquals(true, parentDisallows(toEnd = false, toStart = false, MotionEvent.ACTION_MOVE, 150f))
        assertEquals(true, parentDisallows(toEnd = false, toStart = false, MotionEvent.ACTION_MOVE, 150f, 150f))
        // On ACTION_UP the parent is allowed to intercept again, whatever the view can scroll.
        assertEquals(false, parentDisallows(toEnd = false, toStart = false, MotionEvent.ACTION_UP, 150f))
        assertEquals(false, parentDisallows(toEnd = true, toStart = true, MotionEvent.ACTION_UP, 150f, 120f))
        // Null view and event are accepted and give false.
        assertFalse(ScrollParentTouchListener().onTouch(null, null))
    }

    @Test
    fun appendToAddsTokenAndSeparatorAndReturnsTheWholeBuilder() {
        val sb = StringBuilder("a,")
        // The token and then the separator are appended to the given builder, and its whole
        // content is returned: "a," plus "b" and ',' gives "a,b,".
        assertEquals("a,b,", StringAppender.appendTo(sb, "b", ','))
        assertEquals("a,b,c;", StringAppender.appendTo(sb, "c", ';'))
        assertEquals("a,b,c;", sb.toString())
    }

    @Test
    fun nullIfBlankDropsOnlyNullAndBlank() {
        assertNull(BlankToNull.nullIfBlank(null))
        assertNull(BlankToNull.nullIfBlank(" \t\n"))
        // Surrounding whitespace is kept when the text is not blank.
        assertEquals(" x ", BlankToNull.nullIfBlank(" x "))
    }
}
