/*
 * Links a team to an optional session; only translatedTeam is non-null.
 */
package ai.lanromex.openbot.model.pojos.internal.livechat

data class ILiveChatTeam(
    val team: String?,
    val translatedTeam: String,
    val session: ILiveChatSession?,
)
