/*
 * Creates one Socket.IO client for the backend URL together with the view model and fans its
 * events out to every added SocketListener: the connect event with the socket id, and each message
 * on four named channels with the channel name and its first argument as a string. The class
 * registers itself as the parent's network-state listener and passes state changes on as
 * NetworkState. connectSocket starts a connection and waits for its outcome; onCleared removes
 * every handler and disconnects.
 */
package app.chat

import android.app.Application
import app.network.RetrofitClient
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Owns the Socket.IO connection to the bot service and hands its events and the network state on
 * to the registered listeners.
 */
open class SocketViewModel(application: Application) : NetworkStateViewModel(application),
    NetworkStateViewModel.NetworkStateListener {
    interface SocketListener {
        fun onSocketConnected(socketId: String?)
        fun onSocketResponse(channel: String, response: String)
        fun onNetworkStateChanged(networkState: NetworkState)
    }

    enum class NetworkState {
        CONNECTED, DISCONNECTED
    }

    /**
     * IO.socket only creates the client; nothing connects until connect is called, as
     * connectSocket does.
     */
    val socket: Socket = IO.socket(RetrofitClient.backendUrl())
    private val socketListeners = ArrayList<SocketListener>()

    init {
        setListener(this)
        socket.on(Socket.EVENT_CONNECT) {
            socketListeners.forEach { it.onSocketConnected(socket.id()) }
        }
        for (channel in listOf("chat", "user_reply", "tab_info", "agent_connect_response")) {
            socket.on(channel) { args ->
                val response = args.firstOrNull()?.toString() ?: return@on
                socketListeners.forEach { it.onSocketResponse(channel, response) }
            }
        }
    }

    fun addSocketListener(listener: SocketListener) {
        socketListeners.add(listener)
    }

    override fun onStateChanged(state: ConnectionState) {
        // Maps by name, so every ConnectionState name must also be a NetworkState constant; any
        // other name makes valueOf throw IllegalArgumentException.
        socketListeners.forEach { it.onNetworkStateChanged(NetworkState.valueOf(state.name)) }
    }

    /**
     * Connects and waits up to 30 s for the connection; false when it fails or times out.
     */
    suspend fun connectSocket(socket: Socket): Boolean = withTimeoutOrNull(30_000) {
        // Works on the socket it is given, not necessarily this.socket. The once handlers resume
        // with true on connect and false on a connect error; after 30 s withTimeoutOrNull gives
        // null, which becomes false.
        suspendCancellableCoroutine { continuation ->
            socket.once(Socket.EVENT_CONNECT) { if (continuation.isActive) continuation.resume(true) }
            // The isActive checks make an event that comes after the first result, or after the
            // timeout, do nothing.
            socket.once(Socket.EVENT_CONNECT_ERROR) { if (continuation.isActive) continuation.resume(false) }
            socket.connect()
        }
    } ?: false

    override fun onCleared() {
        super.onCleared()
        // With no arguments, off removes every handler, so no listener is called while the socket
        // disconnects.
        socket.off()
        socket.disconnect()
    }
}
