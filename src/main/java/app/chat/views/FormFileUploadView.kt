package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The views of a file field: label, chosen file name (id tvFileName), "Browse" and the error line.
 */
class FormFileUploadBinding(
    val root: View,
    val tvLabel: TextView,
    val fileName: TextView,
    val tvBrowse: TextView,
    val tvError: TextView
)

/**
 * A file field; ChatFormView fills it and wires its taps, the file picker's result lands in the
 * item through ChatViewModel.updateFormFile.
 */
class FormFileUploadView(context: Context) : FrameLayout(context) {
    var binding: FormFileUploadBinding? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_form_file_upload, this, true)
        binding = FormFileUploadBinding(
            root,
            findViewById(R.id.tvLabel),
            findViewById(R.id.tvFileName),
            findViewById(R.id.tvBrowse),
            findViewById(R.id.tvError)
        )
    }

    fun setError(item: IFormFileItem) {
        binding?.tvError?.text = item.errorMessage
        binding?.tvError?.visibility = if (item.errorMessage == null) View.GONE else View.VISIBLE
    }
}
