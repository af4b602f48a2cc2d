/*
 * A form date field; formValue stays null until a date is picked.
 */
package ai.lanromex.openbot.model.pojos.internal.history

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The picked date is submitted as yyyy-MM-dd
class IFormDateItem(
    labelName: String?,
    var selectedDate: Date? = null,
    widthFraction: Float = 1f,
    isRequired: Boolean = false
) : IFormItem(labelName, widthFraction, isRequired) {
    /**
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    override fun formValue(): String? =
        selectedDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) }
}
