package ai.lanromex.openbot.model.pojos.internal.history

// The checked options are submitted comma-separated, in the order of options
class IFormCheckboxesItem(
    labelName: String?,
    val options: List<String>,
    var selectedOptions: List<String> = emptyList(),
    widthFraction: Float = 1f,
    isRequired: Boolean = false
) : IFormItem(labelName, widthFraction, isRequired) {
    override fun formValue(): String? =
        options.filter { it in selectedOptions }.joinToString(",").ifEmpty { null }
}
