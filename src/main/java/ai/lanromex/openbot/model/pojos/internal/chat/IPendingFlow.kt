package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * Pending data of a failed flow (form response) send, kept on the user's bubble for a resend.
 */
data class IPendingFlow(
    val dynamicSelectedField: String?,
    val inputId: String?,
    val intId: String?,
    val journeyId: String?,
    val messageType: String?,
    val msgId: String?,
    val nodeId: String?,
    val queryType: String?,
    val selectedField: String?,
    val userInput: String?,
    val languageSelection: Boolean,
    val languageCode: String?
)
