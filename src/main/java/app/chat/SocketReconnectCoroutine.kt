/*
 * Restarts the view model's socket by disconnecting and reconnecting while holding the given
 * scope's monitor.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope

class SocketReconnectCoroutine(private val socketManager: ChatViewModel) {
    fun run(scope: CoroutineScope) {
        synchronized(scope) {
            socketManager.socket.disconnect()
            socketManager.socket.connect()
        }
    }
}
