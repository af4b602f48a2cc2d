/*
 * Fills a radio group with one tinted button per option, checks the button whose text matches the
 * item's value, and writes each later choice back to the item.
 */
package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormRadioButtonsItem
import android.content.Context
import android.content.res.ColorStateList
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.widget.CompoundButtonCompat

/**
 * One radio button per option, tinted with the form colour; the checked option is the item's
 * value.
 */
class FormRadioButtonsView(context: Context) : FormFieldView(context, R.layout.view_form_radio_buttons) {
    val rgOptions: RadioGroup = findViewById(R.id.rgOptions)

    fun setData(item: IFormRadioButtonsItem, formColor: Int) {
        showLabelAndError(item)
        rgOptions.removeAllViews()
        item.options.forEach { option ->
            val button = RadioButton(context).apply {
                // RadioGroup.check works by view id, and a generated id keeps each new button
                // distinct.
                id = android.view.View.generateViewId()
                text = option
                CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(formColor))
            }
            rgOptions.addView(button)
            if (option == item.value) rgOptions.check(button.id)
        }
        // Attached after the initial check, so restoring the value does not fire it; the new value
        // is read back from the checked button's text, which is the option string.
        rgOptions.setOnCheckedChangeListener { group, checkedId ->
            item.value = group.findViewById<RadioButton>(checkedId)?.text?.toString()
        }
    }
}
