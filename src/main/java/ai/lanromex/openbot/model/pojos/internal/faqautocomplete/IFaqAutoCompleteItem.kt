/*
 * FAQ suggestion as shown in the app: faq id, journey id and question.
 */
package ai.lanromex.openbot.model.pojos.internal.faqautocomplete

data class IFaqAutoCompleteItem(
    val faqId: String?,
    val journeyId: String?,
    val question: String?
)
