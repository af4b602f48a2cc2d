package ai.lanromex.openbot.view.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One tappable option or link of a chat item (FrameItemOptionBinding.itemOptionView).
 */
class ItemOptionSimpleTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
