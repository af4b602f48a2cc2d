/*
 * Immutable holder for live-chat session state; every property is nullable, so readers must handle
 * absence.
 */
package ai.lanromex.openbot.model.pojos.internal.livechat

data class ILiveChatSession(
    val currentSessionId: String?,
    val displayOutput: String?,
    val fetchApi: Boolean?,
    val formData: Any?,
    val settingId: String?,
)
