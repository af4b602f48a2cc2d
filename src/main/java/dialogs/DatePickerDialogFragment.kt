package dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import base.DateSelectionListener
import java.util.Calendar
import java.util.Date

/**
 * A date picker opened on [selectedDate] (today without one); the picked day goes to [listener].
 * Both default to null, for the framework's re-creation of the fragment; a picker re-created that
 * way has no one to report to.
 */
class DatePickerDialogFragment(
    private val selectedDate: Date? = null,
    private val listener: DateSelectionListener? = null
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance().apply { selectedDate?.let { time = it } }
        return DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                listener?.onDateSelected(Calendar.getInstance().apply { clear(); set(year, month, day) }.time)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }
}
