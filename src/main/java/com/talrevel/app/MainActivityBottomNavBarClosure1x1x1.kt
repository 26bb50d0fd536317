/*
 * Bottom-bar tap handler that passes the dashboard route to the injected navigate callback.
 */
package com.talrevel.app

internal class MainActivityBottomNavBarClosure1x1x1(private val navigateToRoot: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToRoot("dashboard")
    }
}
