/*
 * Faq id, journey id and question of one choice, all nullable.
 */
package ai.lanromex.openbot.model.pojos.internal.chat

data class IChatConflictChildItem(
    val faqId: String?,
    val journeyId: String?,
    val question: String?
)
