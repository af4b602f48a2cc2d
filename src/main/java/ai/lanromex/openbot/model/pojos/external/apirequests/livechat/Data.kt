package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

/**
 * The data block of an AgentConnectResponse: the teams to pick from and the live-chat session.
 */
data class Data(
    @SerializedName("team_list")
    val teamList: List<Team>?,
    @SerializedName("current_session_id")
    val currentSessionId: String?,
    @SerializedName("display_output")
    val displayOutput: String?,
    @SerializedName("fetch_api")
    val fetchApi: Boolean?,
    @SerializedName("form_data")
    val formData: Any?,
    @SerializedName("setting_id")
    val settingId: String?
)
