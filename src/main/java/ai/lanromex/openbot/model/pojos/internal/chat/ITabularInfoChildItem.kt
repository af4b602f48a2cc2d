package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * One drop-down of a tabular card. Not a data class: children are matched by identity, and their
 * fields change in place.
 */
class ITabularInfoChildItem(
    val enHeading: String?,
    val heading: String?,
    var items: List<ITabularDropDownItem>? = null,
    var selectedPosition: Int = 0,
    var isLoading: Boolean = false
)
