package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * FAQ suggestions for the text being typed: one row per suggestion, tagged with its item, and a
 * progress bar while they load. Hidden while there is nothing to show.
 */
class FaqAutoCompleteView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    private val suggestionList = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(suggestionList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        progressBar.visibility = GONE
        updateVisibility()
    }

    /** Shows [items]; a tap on one calls [listener] with the tapped row, whose tag is the item. */
    fun setSuggestions(items: List<IFaqAutoCompleteItem>?, listener: OnClickListener) {
        suggestionList.removeAllViews()
        items?.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_quick_menu, suggestionList, false) as TextView
            row.text = item.question
            row.tag = item
            row.setOnClickListener(listener)
            suggestionList.addView(row)
        }
        updateVisibility()
    }

    fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) VISIBLE else GONE
        updateVisibility()
    }

    private fun updateVisibility() {
        visibility = if (progressBar.visibility == VISIBLE || suggestionList.childCount > 0) VISIBLE else GONE
    }
}
