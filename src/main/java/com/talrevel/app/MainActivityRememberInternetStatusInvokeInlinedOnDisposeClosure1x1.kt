/*
 * Cleans up a DisposableEffect: dispose unregisters the network callback, and runCatching absorbs
 * any exception, such as one thrown for a callback that is not registered.
 */
package com.talrevel.app

import android.net.ConnectivityManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class MainActivityRememberInternetStatusInvokeInlinedOnDisposeClosure1x1(
    private val scope: DisposableEffectScope,
    private val connectivityManager: ConnectivityManager,
    private val callback: MainActivityRememberInternetStatusCallbackClosure1x1
) : DisposableEffectResult {
    override fun dispose() {
        runCatching {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
