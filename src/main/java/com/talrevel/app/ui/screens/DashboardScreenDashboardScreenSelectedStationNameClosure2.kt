/*
 * Supplies a fresh Compose mutable String state that starts with no text; each invoke creates a
 * new holder.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DashboardScreenDashboardScreenSelectedStationNameClosure2 : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
