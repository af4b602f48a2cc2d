/*
 * A form text-area field whose value is submitted as stored, null until set.
 */
package ai.lanromex.openbot.model.pojos.internal.history

class IFormTextAreaItem(
    labelName: String?,
    var value: String? = null,
    widthFraction: Float = 1f,
    isRequired: Boolean = false
) : IFormItem(labelName, widthFraction, isRequired) {
    override fun formValue(): String? = value
}
