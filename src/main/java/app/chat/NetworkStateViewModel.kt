/*
 * Tracks the device's connectivity as CONNECTED or DISCONNECTED and publishes it both as LiveData
 * and to one optional listener. Construction registers a network callback through requestNetwork
 * and seeds an initial state. Every callback event passes through updateState, which drops a
 * repeat of the current state inside the 500 ms window. onCleared unregisters the same callback
 * object that was registered, so the request lives only as long as the view model.
 */
package app.chat

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import util.ConnectivityHelper
import java.util.Date

open class NetworkStateViewModel(application: Application) : AndroidViewModel(application) {
    interface NetworkStateListener {
        fun onStateChanged(state: ConnectionState)
    }

    /**
     * Mutable backing value; outside code sees only the read-only connectionStateLive.
     */
    private val connectionState = MutableLiveData<ConnectionState>()
    val connectionStateLive: LiveData<ConnectionState> = connectionState

    /**
     * Time of the last state change; a repeated state within 500 ms of it is dropped
     */
    private var lastChangeTime: Long = 0
    /**
     * Starts as DISCONNECTED and is compared against only to drop repeats.
     */
    private var currentState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * Only one listener is held; a later setListener call replaces the earlier one.
     */
    private var listener: NetworkStateListener? = null
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            updateState(ConnectionState.CONNECTED)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)

            // Any of the three transports requested in doInitialization counts as connected.
            val isConnected = (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport((NetworkCapabilities.TRANSPORT_ETHERNET)))

            val state = if (isConnected) {
                ConnectionState.CONNECTED
            } else {
                ConnectionState.DISCONNECTED
            }

            updateState(state)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            updateState(ConnectionState.DISCONNECTED)
        }
    }

    init {
        doInitialization(application)
    }

    override fun onCleared() {
        super.onCleared()
        val application = getApplication<Application>()
        val connectivityManager = getConnectivityManager(application)
        connectivityManager?.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Sets the listener that is told of every state change.
     *
     * @param networkStateChangeListener
     */
    fun setListener(networkStateChangeListener: NetworkStateListener) {
        this.listener = networkStateChangeListener
    }

    fun updateState(state: ConnectionState) {
        val currentTime = Date().time
        // Example: last change at 1000 ms and now 1400 ms gives 1500 > 1400, so an unchanged state
        // is dropped while a different state passes. Because lastChangeTime starts at 0, the first
        // call always passes.
        if (lastChangeTime + 500 > currentTime) {
            if (state == currentState) {
                return
            }
        }
        lastChangeTime = Date().time
        currentState = state
        // postValue lets this run off the main thread; observers receive the value later on the
        // main thread.
        connectionState.postValue(state)

        // The listener runs synchronously on the calling thread, which may be a network callback
        // thread.
        if (listener != null) {
            listener!!.onStateChanged(state)
        }
    }

    private fun getConnectivityManager(application: Application): ConnectivityManager? {
        // From API 23 the typed getSystemService overload is used; older versions look the service
        // up by name and cast.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            application.getSystemService(ConnectivityManager::class.java)
        } else application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    enum class ConnectionState {
        CONNECTED, DISCONNECTED
    }

    private fun doInitialization(application: Application) {
        val connectivityManager = getConnectivityManager(application)
        // Matches networks that have internet capability and at least one of the three transports.
        connectivityManager?.requestNetwork(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build(),
            networkCallback
        )

        // Seeds a state so observers have a value before any callback fires.
        val state = if (ConnectivityHelper
                .isConnected(application)
        ) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        updateState(state)
    }
}
