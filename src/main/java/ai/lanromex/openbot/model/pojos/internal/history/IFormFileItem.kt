package ai.lanromex.openbot.model.pojos.internal.history

import android.net.Uri
import java.io.File

/**
 * file is a private copy of the picked document, in a folder of its own that is deleted when the
 * file is replaced or the chat is closed.
 */
class IFormFileItem(
    labelName: String?,
    var file: File? = null,
    var mimeType: String? = null,
    var fileOriginalName: String? = null,
    var fileUri: Uri? = null,
    widthFraction: Float = 1f,
    isRequired: Boolean = false
) : IFormItem(labelName, widthFraction, isRequired) {
    override fun formValue(): String? = fileOriginalName
}
