package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

/**
 * The property keeps the spelling its readers use; the JSON key is "translated_team".
 */
data class Team(
    @SerializedName("team")
    val team: String?,
    @SerializedName("translated_team")
    val traslatedTeam: String?
)
