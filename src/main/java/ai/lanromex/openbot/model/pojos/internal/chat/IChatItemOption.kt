/*
 * Pairs a display name and a new flag with an untyped option object.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

data class IChatItemOption(
    val name: String,
    val isNew: Boolean,
    val optionObject: Any
)
