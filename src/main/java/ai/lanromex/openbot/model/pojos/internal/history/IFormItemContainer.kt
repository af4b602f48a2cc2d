package ai.lanromex.openbot.model.pojos.internal.history

/**
 * One row of a form card.
 */
data class IFormItemContainer(
    val formsItems: List<IFormItem>
)
