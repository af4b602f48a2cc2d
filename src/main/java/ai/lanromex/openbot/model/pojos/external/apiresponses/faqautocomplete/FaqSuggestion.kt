/*
 * One suggested FAQ question with its faq and journey ids; it has the same three fields as
 * IFaqAutoCompleteItem.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.faqautocomplete

import com.google.gson.annotations.SerializedName

data class FaqSuggestion(
    @SerializedName("faq_id")
    val faqId: String?,
    @SerializedName("journey_id")
    val journeyId: String?,
    @SerializedName("question")
    val question: String?
)
