package ai.lanromex.openbot.view.customviews

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import java.util.Date

/**
 * The time under a chat bubble.
 */
class ItemMessageTimeView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Shows the time of day of [date], hidden when there is none; [alignEnd] puts it at the end,
     * under a user's bubble.
     */
    fun setTime(date: Date?, alignEnd: Boolean) {
        text = date?.let { DateFormat.getTimeFormat(context).format(it) }
        visibility = if (date == null) GONE else VISIBLE
        gravity = if (alignEnd) Gravity.END else Gravity.START
    }
}
