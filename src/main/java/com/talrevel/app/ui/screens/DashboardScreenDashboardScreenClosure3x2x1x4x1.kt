/*
 * Passes the dropdown's expanded flag straight into the shared station-menu state, so opening and
 * closing the menu both write it.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class DashboardScreenDashboardScreenClosure3x2x1x4x1(
    private val showStationMenuState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        showStationMenuState.value = expanded
    }
}
