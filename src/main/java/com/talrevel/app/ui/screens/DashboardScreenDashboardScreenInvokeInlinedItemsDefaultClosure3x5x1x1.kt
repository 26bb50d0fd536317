package com.talrevel.app.ui.screens

import com.talrevel.app.data.RecentEnergySession

// The recent-sessions row gives every session the same (null) content type.
internal object DashboardScreenDashboardScreenInvokeInlinedItemsDefaultClosure3x5x1x1 : (RecentEnergySession) -> Any? {
    /**
     * With one shared content type, the list may reuse any card's composition for any other.
     */
    override fun invoke(session: RecentEnergySession): Any? {
        return null
    }
}
