package com.talrevel.app

import androidx.navigation.NavHostController

internal class MainActivityBottomNavBarNavigateToRootClosure1x1(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigate(route) {
            // Keep the state of the tab being left so it can be restored later
            popUpTo(navController.graph.startDestinationId) {
                saveState = true
            }
            // Tapping the current tab again reuses the top entry instead of stacking a copy.
            launchSingleTop = true
            // Brings back the state saved when this tab was last left.
            restoreState = true
        }
    }
}
