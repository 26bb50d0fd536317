/*
 * Supplies a fresh Compose mutable Boolean state that starts false; each invoke creates a new
 * holder.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DashboardScreenDashboardScreenIsConnectingClosure2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
