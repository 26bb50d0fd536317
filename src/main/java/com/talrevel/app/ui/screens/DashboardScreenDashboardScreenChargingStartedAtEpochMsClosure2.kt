/*
 * Supplies a fresh Compose mutable state holding a nullable Long that starts as null; each invoke
 * creates a new holder.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DashboardScreenDashboardScreenChargingStartedAtEpochMsClosure2 : () -> MutableState<Long?> {
    override fun invoke(): MutableState<Long?> {
        return mutableStateOf(null)
    }
}
