/*
 * Holds the composable content for the welcome destination. It renders WelcomeScreen and turns its
 * login request into a navigate call on the stored controller.
 */
package com.talrevel.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrevel.app.ui.screens.WelcomeScreen

internal class MainActivityHevoAppClosure5x1x3x1(private val navController: NavHostController) {
    /**
     * The back stack entry is unused, and navigating to login leaves welcome underneath it on the
     * stack.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        WelcomeScreen(onNavigateToLogin = { navController.navigate("login") })
    }
}
