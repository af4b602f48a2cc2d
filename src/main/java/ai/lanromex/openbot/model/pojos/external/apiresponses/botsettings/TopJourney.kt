package ai.lanromex.openbot.model.pojos.external.apiresponses.botsettings

import com.google.gson.annotations.SerializedName

/**
 * topic is the journey name sent to the bot; newTopic is the label shown.
 */
data class TopJourney(
    @SerializedName("topic")
    val topic: String?,
    @SerializedName("new_topic")
    val newTopic: String?,
    @SerializedName("new_tag")
    val newTag: Boolean?,
    @SerializedName("int_id")
    val intId: String?,
    @SerializedName("response_id")
    val responseId: String?,
    @SerializedName("topic_no")
    val topicNo: Int?
)
