/*
 * Holds the composable content for the login destination. Once LoginScreen reports authentication,
 * the stored controller pushes the consent route.
 */
package com.talrevel.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrevel.app.ui.screens.LoginScreen

internal class MainActivityHevoAppClosure5x1x3x2(private val navController: NavHostController) {
    /**
     * No popUpTo is given, so login stays on the back stack below consent.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        LoginScreen(onAuthenticated = { navController.navigate("consent") })
    }
}
