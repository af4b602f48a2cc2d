/*
 * Inflates a submit button and a progress bar into this frame and keeps both in binding, so
 * setLoading can switch between them while a form is being sent.
 */
package app.chat.views

import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar

class FormButtonBinding(val root: View, val button: Button, val progressBar: ProgressBar)

/**
 * A form's submit button, with a progress bar while the form is sent.
 */
class FormButtonView(context: Context) : FrameLayout(context) {
    var binding: FormButtonBinding? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_form_button, this, true)
        binding = FormButtonBinding(root, findViewById(R.id.button), findViewById(R.id.progressBar))
    }

    fun setLoading(loading: Boolean) {
        // Loading shows the bar and disables the button so it cannot be tapped again; false undoes
        // both.
        binding?.progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.button?.isEnabled = !loading
    }
}
