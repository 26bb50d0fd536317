/*
 * Bottom-bar tap handler that passes the support route to the injected navigate callback.
 */
package com.talrevel.app

internal class MainActivityBottomNavBarClosure1x4x1(private val navigateToRoot: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToRoot("support")
    }
}
