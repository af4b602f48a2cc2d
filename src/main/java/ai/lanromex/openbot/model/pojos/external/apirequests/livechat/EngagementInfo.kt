package ai.lanromex.openbot.model.pojos.external.apirequests.livechat

import com.google.gson.annotations.SerializedName

/**
 * One page view: when it started (epoch ms), seconds spent, a visit id and the page URL.
 */
data class EngagementInfo(
    @SerializedName("timestamp")
    val timestamp: Long?,
    @SerializedName("time_spent")
    val timeSpent: Long?,
    @SerializedName("visit_id")
    val visitId: Long?,
    @SerializedName("url")
    val url: String?
)
