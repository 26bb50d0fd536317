/*
 * Returns a fifth of the given height by integer division: 600 gives 120.
 */
package com.talrevel.app.ui.screens

internal object LoginScreenLoginScreenClosure2x1x1 :
    Function1<Int, Int> {
    override fun invoke(fullHeight: Int): Int {
        return fullHeight / 5
    }
}
