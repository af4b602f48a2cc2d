/*
 * One team the user can pick, in Data.teamList: its name and its translated name.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

data class Team(
    @SerializedName("team")
    val team: String?,
    @SerializedName("translated_team")
    val translatedTeam: String?
)
