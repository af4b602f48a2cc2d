package ai.lanromex.openbot.model.pojos.external.apiresponses.livechat

import com.google.gson.annotations.SerializedName

/**
 * inputType: "form" (formData is a list of form fields), "id", "phone_number", "email_id",
 * "default_form" (one text field) or "noForm".
 */
data class LiveChatFormData(
    @SerializedName("display_field")
    val displayField: Any?,
    @SerializedName("display_output")
    val displayOutput: String?,
    @SerializedName("field")
    val field: Any?,
    @SerializedName("form_data")
    val formData: Any?,
    @SerializedName("input_method")
    val inputMethod: String?,
    @SerializedName("input_type")
    val inputType: String?,
    @SerializedName("setting_id")
    val settingId: String?,
    @SerializedName("value")
    val value: Any?
)
