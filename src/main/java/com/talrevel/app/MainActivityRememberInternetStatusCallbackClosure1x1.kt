/*
 * Keeps a Compose state flag in step with whether the device has an internet connection that the
 * system has validated. Each callback event writes the flag directly, so anything reading the
 * state recomposes when it changes.
 */
package com.talrevel.app

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import androidx.compose.runtime.MutableState

class MainActivityRememberInternetStatusCallbackClosure1x1 internal constructor(
    private val internetAvailable: MutableState<Boolean>,
    private val connectivityManager: ConnectivityManager
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        internetAvailable.value = connectivityManager.hasValidatedConnection()
    }

    override fun onLost(network: Network) {
        internetAvailable.value = connectivityManager.hasValidatedConnection()
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // Reads the capabilities passed in rather than asking the manager again, and both flags
        // are needed. A network that reports internet but is not yet validated sets false.
        internetAvailable.value =
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Called when a requested network cannot be found, so no connection is assumed.
     */
    override fun onUnavailable() {
        internetAvailable.value = false
    }
}
