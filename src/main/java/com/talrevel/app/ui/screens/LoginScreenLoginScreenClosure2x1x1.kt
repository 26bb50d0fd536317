package com.talrevel.app.ui.screens

internal object LoginScreenLoginScreenClosure2x1x1 :
    Function1<Int, Int> {
    /**
     * Integer division truncates toward zero, so 14 gives 2 and -14 gives -2.
     */
    override fun invoke(p1: Int): Int {
        return p1 / 5
    }
}
