/*
 * Immutable holder for live-chat form data; displayField, field, formData and value are untyped
 * Any?, so readers must cast them.
 */
package ai.lanromex.openbot.model.pojos.internal.livechat

data class ILiveChatForm(
    val displayField: Any?,
    val displayOutput: String?,
    val field: Any?,
    val formData: Any?,
    val inputMethod: String?,
    val inputType: String?,
    val settingId: String?,
    val value: Any?,
)
