package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * One drop-down entry: the English value sent to the server and the translated one shown.
 */
data class ITabularDropDownItem(
    val enVal: String?,
    val transVal: String?
)
