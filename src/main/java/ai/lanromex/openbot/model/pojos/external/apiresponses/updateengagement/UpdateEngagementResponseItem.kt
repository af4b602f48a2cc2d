/*
 * An engagement-update item: a title and a message, both nullable strings.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.updateengagement

import com.google.gson.annotations.SerializedName

data class UpdateEngagementResponseItem(
    @SerializedName("title")
    val title: String?,
    @SerializedName("message")
    val message: String?
)
