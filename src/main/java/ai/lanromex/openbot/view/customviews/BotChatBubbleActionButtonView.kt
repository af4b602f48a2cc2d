package ai.lanromex.openbot.view.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The action button of a bot bubble (TabularInfoBinding.actionButtonView).
 */
class BotChatBubbleActionButtonView(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
