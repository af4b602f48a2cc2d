package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextAreaItem
import android.content.Context
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/**
 * A multi-line text field; what is typed goes to the item's value.
 */
class FormTextAreaView(context: Context) : FormFieldView(context, R.layout.view_form_text_area) {
    val etValue: EditText = findViewById(R.id.etValue)

    fun setData(item: IFormTextAreaItem) {
        showLabelAndError(item)
        etValue.setText(item.value)
        etValue.doAfterTextChanged { item.value = it?.toString() }
    }
}
