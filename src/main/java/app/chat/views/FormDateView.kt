package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormDateItem
import android.content.Context
import android.widget.TextView
import java.text.DateFormat
import java.util.Date

/**
 * The picked date; a tap on it goes to the click handler, which opens the date picker.
 */
class FormDateView(context: Context) : FormFieldView(context, R.layout.view_form_date) {
    val tvDate: TextView = findViewById(R.id.tvDate)

    fun setData(item: IFormDateItem, onClickListener: OnClickListener) {
        showLabelAndError(item)
        showDate(item.selectedDate)
        tvDate.tag = item
        tvDate.setTag(R.id.tag_form_date, this)
        tvDate.setOnClickListener(onClickListener)
    }

    /** Shows a newly picked date and clears the field's error line. */
    fun setDate(date: Date?) {
        showDate(date)
        showError(null)
    }

    private fun showDate(date: Date?) {
        tvDate.text = date?.let { DateFormat.getDateInstance().format(it) }
    }
}
