/*
 * A label and value pair, both nullable strings, under the keys label and value.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.history

import com.google.gson.annotations.SerializedName

data class Option(
    @SerializedName("label")
    val label: String?,
    @SerializedName("value")
    val value: String?
)
