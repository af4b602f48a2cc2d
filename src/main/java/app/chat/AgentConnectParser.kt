/*
 * Turns the JSON body of an agent connect reply into chat items and hands them to the chat view
 * model in one batch. Gson maps the text onto AgentConnectResponse, a string response becomes a
 * bot message, and the team list becomes one button-style options item. Each option carries its
 * team together with the session fields read from the same reply. The message is collected before
 * the options, so it is added ahead of them.
 */
package app.chat

import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.AgentConnectResponse
import ai.lanromex.openbot.model.pojos.internal.botsettings.IOptionsStyle
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItemOption
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatSession
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatTeam
import com.google.gson.Gson

/**
 * Parses a raw agent connect API response into displayable chat items.
 */
class AgentConnectParser(
    private val chatController: ChatViewModel,
    private val response: String
) {

    /**
     * Parses the raw JSON response and adds the resulting chat items to the chat.
     */
    fun parseAndAdd() {
        // Items are gathered here and added in a single addChatItems call, so whatever was
        // collected before an exception is still committed.
        val itemsToAdd = mutableListOf<IChatItem>()

        try {
            // If parsing fails here, nothing has been collected yet, so the chat is left
            // unchanged.
            val parsedResponse = Gson().fromJson(
                response,
                AgentConnectResponse::class.java
            )

            /* -----------------------
             * Agent message
             * ----------------------- */
            (parsedResponse.response as? String)?.let {
                itemsToAdd += IMessageItem(
                    message = it,
                    isBot = true
                )
            }

            /* -----------------------
             * Agent connect list
             * ----------------------- */
            val teams = parsedResponse.data?.teamList

            // A missing data object or an empty team list skips the options item. Entering this
            // block means data is non-null, which the data!! reads below rely on.
            if (!teams.isNullOrEmpty()) {

                val optionItems = teams.mapNotNull {
                    // A team without a translated name produces no option, because that name is
                    // both the button label and the translatedTeam of the option object.
                    val translated = it.translatedTeam ?: return@mapNotNull null
                    IChatItemOption(
                        name = translated,
                        isNew = false,
                        optionObject = ILiveChatTeam(
                            team = it.team,
                            translatedTeam = translated,
                            session = ILiveChatSession(
                                currentSessionId = parsedResponse.data!!.currentSessionId,
                                displayOutput = parsedResponse.data!!.displayOutput,
                                fetchApi = parsedResponse.data!!.fetchApi,
                                formData = parsedResponse.data!!.formData,
                                settingId = parsedResponse.data!!.settingId
                            )
                        )
                    )
                }

                itemsToAdd += IMultipleOptionsItem(
                    options = optionItems,
                    style = IOptionsStyle.BUTTON,
                    isFromHistory = null
                )
            }

        } catch (e: Exception) {
            // A malformed response is ignored; items parsed so far are still added
        }

        /* -----------------------
         * Commit to chat
         * ----------------------- */
        if (itemsToAdd.isNotEmpty()) {
            // Nothing is added when the reply had neither a string response nor any teams.
            chatController.addChatItems(itemsToAdd)
        }
    }
}
