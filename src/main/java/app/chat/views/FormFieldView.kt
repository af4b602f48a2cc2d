package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A form field built from [layout], which holds a label (tvLabel) and an error line (tvError)
 * around its input.
 */
abstract class FormFieldView(context: Context, layout: Int) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layout, this, true)
    }

    private val tvLabel: TextView = findViewById(R.id.tvLabel)
    private val tvError: TextView = findViewById(R.id.tvError)

    protected fun showLabelAndError(item: IFormItem) {
        tvLabel.text = item.labelName
        showError(item.errorMessage)
    }

    protected fun showError(message: String?) {
        tvError.text = message
        tvError.visibility = if (message == null) View.GONE else View.VISIBLE
    }
}
