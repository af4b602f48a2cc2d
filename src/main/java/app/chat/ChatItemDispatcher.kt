/*
 * Hands one chat item to the view model's voice playback, with a flag for immediate speaking.
 */
package app.chat

import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem

class ChatItemDispatcher(
    private val controller: ChatViewModel,
    private val item: IChatItem,
    private val immediate: Boolean
) {
    suspend fun dispatch() {
        controller.speakVoiceMessage(item, immediate)
    }
}
