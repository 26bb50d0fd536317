/*
 * Maps a list position to its session's content type by calling the given function on that item;
 * an index outside the list throws.
 */
package com.talrevel.app.ui.screens

import com.talrevel.app.data.RecentEnergySession

internal class DashboardScreenDashboardScreenInvokeInlinedItemsDefaultClosure3x5x1x3(
    private val contentType: (RecentEnergySession) -> Any?,
    private val items: List<RecentEnergySession>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
