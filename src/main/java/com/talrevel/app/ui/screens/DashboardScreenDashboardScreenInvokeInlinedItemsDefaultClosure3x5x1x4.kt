/*
 * Composes an EnergySessionCard for the session at a given index of the captured list, as a lazy
 * item's content.
 */
package com.talrevel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talrevel.app.data.RecentEnergySession

internal class DashboardScreenDashboardScreenInvokeInlinedItemsDefaultClosure3x5x1x4(
    private val items: List<RecentEnergySession>
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        EnergySessionCard(items[index])
    }
}
