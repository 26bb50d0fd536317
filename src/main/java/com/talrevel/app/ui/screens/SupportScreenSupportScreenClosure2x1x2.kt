/*
 * Returns a sixth of the given height by integer division: 600 gives 100.
 */
package com.talrevel.app.ui.screens

internal object SupportScreenSupportScreenClosure2x1x2 :
    Function1<Int, Int> {
    override fun invoke(fullHeight: Int): Int {
        return fullHeight / 6
    }
}
