/*
 * Reply to a form submission: a success flag and a message, both nullable.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.form

import com.google.gson.annotations.SerializedName

data class FormSubmitResponse(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("message")
    val message: String?
)
