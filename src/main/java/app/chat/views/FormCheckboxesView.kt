/*
 * Builds one tinted check box per option and keeps the item's selectedOptions in step with the
 * boxes as the user ticks and unticks them.
 */
package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormCheckboxesItem
import android.content.Context
import android.content.res.ColorStateList
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.widget.CompoundButtonCompat

/**
 * One check box per option, tinted with the form colour; the checked options are the item's
 * selectedOptions.
 */
class FormCheckboxesView(context: Context) : FormFieldView(context, R.layout.view_form_checkboxes) {
    val llOptions: LinearLayout = findViewById(R.id.llOptions)

    fun setData(item: IFormCheckboxesItem, formColor: Int) {
        showLabelAndError(item)
        // Old boxes are removed first, so binding this view again for another item does not stack
        // a second set of options.
        llOptions.removeAllViews()
        item.options.forEach { option ->
            llOptions.addView(CheckBox(context).apply {
                text = option
                // The checked state is set before the listener is attached, so restoring the saved
                // state does not write back to the item.
                isChecked = option in item.selectedOptions
                CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(formColor))
                setOnCheckedChangeListener { _, checked ->
                    item.selectedOptions =
                        if (checked) item.selectedOptions + option else item.selectedOptions - option
                }
            })
        }
    }
}
