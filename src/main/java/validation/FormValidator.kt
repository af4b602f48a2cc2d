package validation

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import android.content.Context

object FormValidator {
    /**
     * Checks every field of the form: a required field without a value gets the value_required
     * error, every other field has its error cleared. True when no field failed.
     */
    fun validate(context: Context, form: IChatFormItem): Boolean {
        var valid = true
        form.formItemContainers.flatMap { it.formsItems }.forEach { item ->
            val missing = item.isRequired && item.formValue().isNullOrBlank()
            item.errorMessage = if (missing) context.getString(R.string.value_required) else null
            if (missing) valid = false
        }
        return valid
    }
}
