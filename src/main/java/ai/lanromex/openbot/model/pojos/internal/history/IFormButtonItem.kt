package ai.lanromex.openbot.model.pojos.internal.history

/**
 * The submit button. extras holds the ILiveChatForm of a socket form; isLoading drives its spinner.
 */
class IFormButtonItem(
    labelName: String?,
    val extras: Any? = null,
    var isLoading: Boolean = false,
    widthFraction: Float = 1f
) : IFormItem(labelName, widthFraction)
