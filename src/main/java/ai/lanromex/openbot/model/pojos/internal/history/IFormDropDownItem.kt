/*
 * A form drop-down over options; nothing picked submits null.
 */
package ai.lanromex.openbot.model.pojos.internal.history

// value is the chosen option
class IFormDropDownItem(
    labelName: String?,
    val options: List<String>,
    var value: String? = null,
    widthFraction: Float = 1f,
    isRequired: Boolean = false
) : IFormItem(labelName, widthFraction, isRequired) {
    /**
     * Submits value as stored; options are not consulted.
     */
    override fun formValue(): String? = value
}
