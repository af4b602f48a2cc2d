package base

import ai.lanromex.openbot.model.pojos.internal.history.IFormDateItem
import android.app.Activity
import app.chat.views.FormDateView
import java.util.Date

/**
 * Takes a date picked for a form's date field: stores it in the item, clears the item's error and
 * shows it in the field. The activity is the screen the form is on.
 */
class DateSelectionListener(
    private val item: IFormDateItem,
    val activity: Activity,
    private val view: FormDateView
) {
    fun onDateSelected(date: Date) {
        item.selectedDate = date
        item.errorMessage = null
        view.setDate(date)
    }
}
