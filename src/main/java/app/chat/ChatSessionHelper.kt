package app.chat

import android.app.Application
import livechat.SocketChatRequestSender
import remote.ChatRequestSender
import remote.ChatStateStore

/**
 * The chat session on top of the socket: the bot id, the store of its state and the sender of
 * chat requests over the socket.
 */
abstract class ChatSessionHelper(application: Application) : SocketViewModel(application) {
    var botId: String = ""
    abstract val stateStore: ChatStateStore
    private val requestSender by lazy { SocketChatRequestSender(socket) }

    fun chatRequestSender(): ChatRequestSender = requestSender
}
