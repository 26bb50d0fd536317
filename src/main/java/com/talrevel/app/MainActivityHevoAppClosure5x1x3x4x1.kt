package com.talrevel.app

import androidx.navigation.NavHostController

internal class MainActivityHevoAppClosure5x1x3x4x1(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Clear the whole back stack before returning to the welcome screen
        navController.navigate("welcome") {
            // Popping the graph id inclusively empties the stack, leaving welcome as the only
            // entry.
            popUpTo(navController.graph.id) {
                inclusive = true
            }
            launchSingleTop = true
        }
    }
}
