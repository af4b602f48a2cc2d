package ai.lanromex.openbot.model.pojos.internal.chat

import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormItemContainer
import java.util.Date
import java.util.UUID

/**
 * A form card. The copy shares formItemContainers, so values entered in the form survive a copy.
 */
class IChatFormItem(
    val formItemContainers: List<IFormItemContainer>,
    val submitType: SubmitType,
    val inputId: String? = null,
    val journeyId: String? = null,
    val languageCode: String? = null,
    val messageType: String? = null,
    val messageId: String? = null,
    val nodeId: Int? = null,
    val onSubmit: String? = null,
    val respondName: String? = null,
    val respondType: String? = null,
    val sessionId: String? = null,
    val userInput: String? = null,
    date: Date? = Date(),
    isLoading: Boolean = false,
    isBotItem: Boolean = true,
    isHistoryItem: Boolean = false,
    uuid: String = UUID.randomUUID().toString(),
    pendingData: Any? = null
) : IChatItem(date, isLoading, isBotItem, isHistoryItem, uuid, pendingData) {

    enum class SubmitType { API, SOCKET }

    /**
     * Label -> value of every field; buttons and fields without a label are left out, and a later
     * field with the same label wins.
     */
    fun toFormData(): Map<String, String?> = formItemContainers
        .flatMap { it.formsItems }
        .filter { it !is IFormButtonItem }
        .mapNotNull { item -> item.labelName?.let { it to item.formValue() } }
        .toMap()

    override fun makeACopy(): IChatItem = IChatFormItem(
        formItemContainers, submitType, inputId, journeyId, languageCode, messageType, messageId,
        nodeId, onSubmit, respondName, respondType, sessionId, userInput, date, isLoading, isBotItem,
        isHistoryItem, uuid, pendingData
    )
}
