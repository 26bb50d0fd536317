package com.talrevel.app.ui.screens

internal object DashboardScreenDashboardScreenClosure3x1 :
    Function1<Int, Int> {
    /**
     * The dashboard block slides in from an eighth of its own height below.
     */
    override fun invoke(fullHeight: Int): Int {
        // Integer division rounds down: a 400 px block starts 50 px below its place, and a 7 px
        // one starts at 0.
        return fullHeight / 8
    }
}
