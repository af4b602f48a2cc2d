/*
 * A one-line form field that shows the item's value, can be made read-only, and copies each edit
 * back into the item.
 */
package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import android.content.Context
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/**
 * A one-line text field; what is typed goes to the item's value.
 */
class FormTextView(context: Context) : FormFieldView(context, R.layout.view_form_text) {
    val etValue: EditText = findViewById(R.id.etValue)

    fun setData(item: IFormTextItem, readOnly: Boolean) {
        showLabelAndError(item)
        etValue.setText(item.value)
        etValue.isEnabled = !readOnly
        // Attached after setText, so filling the field with the stored value does not fire it.
        etValue.doAfterTextChanged { item.value = it?.toString() }
    }
}
