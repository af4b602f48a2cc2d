/*
 * A text view for the bot's greeting. init hides it and gives it the bot-bubble background and
 * padding; setGreeting fills and shows it, or clears and hides it when the greeting is null.
 */
package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingMessageWithHeader
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * The bot's greeting above the chat: its header and messages, one a line. Hidden without one.
 */
class GreetingMessageView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        visibility = GONE
        setBackgroundColor(ContextCompat.getColor(context, R.color.bot_bubble))
        val padding = resources.getDimensionPixelSize(R.dimen.common_card_margin)
        setPadding(padding, padding, padding, padding)
    }

    fun setGreeting(greeting: IGreetingMessageWithHeader?) {
        // The header, skipped when null, comes first, then each message, joined by newlines:
        // header "Hi" with messages "A" and "B" gives "Hi\nA\nB".
        text = greeting?.let { listOfNotNull(it.headerMessage) + it.messages.map { m -> m.message } }
            ?.joinToString("\n")
        // A greeting with no header and no messages still shows the view, with empty text.
        visibility = if (greeting == null) GONE else VISIBLE
    }
}
