/*
 * FAQ autocomplete request body: the typed query with the user and session ids, all null by
 * default.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.faqautocomplete

import com.google.gson.annotations.SerializedName

data class AutoCompleteFaqRequest(
    @SerializedName("query")
    val query: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("session_id")
    val sessionId: String? = null
)
