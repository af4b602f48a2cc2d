package ai.lanromex.openbot.model.pojos.internal.history

/**
 * One field of a form card. A widthFraction below 1 shares its row with the other items of the
 * same IFormItemContainer. errorMessage is the field's current validation error, null when valid.
 */
abstract class IFormItem(
    val labelName: String?,
    val widthFraction: Float = 1f,
    val isRequired: Boolean = false
) {
    var errorMessage: String? = null

    /** The value this field submits (IChatFormItem.toFormData); null when nothing is entered. */
    open fun formValue(): String? = null
}
