/*
 * Shows the item's options in a spinner behind a leading placeholder entry and writes the chosen
 * option back to the item, or null when the placeholder is chosen.
 */
package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormDropDownItem
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

/**
 * A drop-down of the options under a "Select" entry; the chosen option is the item's value (null
 * while "Select" is chosen).
 */
class FormDropDownView(context: Context) : FormFieldView(context, R.layout.view_form_drop_down) {
    val spOptions: Spinner = findViewById(R.id.spOptions)

    fun setData(item: IFormDropDownItem) {
        showLabelAndError(item)
        val entries = listOf(context.getString(R.string.select_option)) + item.options
        spOptions.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, entries)
        // indexOf returns -1 for a null or unknown value, so adding 1 lands on the placeholder at
        // 0; a value "B" in options [A, B] selects position 2.
        spOptions.setSelection(item.options.indexOf(item.value) + 1)
        spOptions.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions are one past the options because of the placeholder, so
                // position 2 maps back to options[1].
                item.value = if (position == 0) null else item.options[position - 1]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
