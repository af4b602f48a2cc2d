package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * Different component to contain list of chatitem and boolean to decide wether to scroll to the end.
 *
 */
data class IChatItemsContainer(
    val chatItems: List<IChatItem>,
    var scrollToEnd: Boolean
)
