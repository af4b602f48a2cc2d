/*
 * FAQ autocomplete reply: a success flag and the FaqSuggestion list, each null when its key is
 * absent.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.faqautocomplete

import com.google.gson.annotations.SerializedName

data class AutoCompleteFaqResponse(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("data")
    val data: List<FaqSuggestion>?
)
