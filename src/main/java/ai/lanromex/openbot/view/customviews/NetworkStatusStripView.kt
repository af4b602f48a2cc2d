/*
 * A strip that shows the connection state. init hides it, centres the text and makes it white.
 * setState stores the state, picks the text and background colour for connected or not, and shows
 * the strip, which then stays visible.
 */
package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.chat.NetworkStateViewModel.ConnectionState

/**
 * A coloured strip naming the network state. Hidden until the first state arrives.
 */
class NetworkStatusStripView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * The last state passed to setState; null until the first one arrives.
     */
    var state: ConnectionState? = null
        private set

    init {
        visibility = GONE
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
    }

    fun setState(state: ConnectionState) {
        this.state = state
        // Any state other than CONNECTED shows the no-internet text and colour.
        val connected = state == ConnectionState.CONNECTED
        setText(if (connected) R.string.connected else R.string.no_internet)
        setBackgroundColor(
            ContextCompat.getColor(context, if (connected) R.color.network_connected else R.color.network_disconnected)
        )
        visibility = VISIBLE
    }
}
