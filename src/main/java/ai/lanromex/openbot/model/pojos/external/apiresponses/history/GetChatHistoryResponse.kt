package ai.lanromex.openbot.model.pojos.external.apiresponses.history

import com.google.gson.annotations.SerializedName

/**
 * data holds the user's and the bot's items, oldest first, in the same shape as a "chat" reply.
 */
data class GetChatHistoryResponse(
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("data")
    val data: List<ChatData>?
)
