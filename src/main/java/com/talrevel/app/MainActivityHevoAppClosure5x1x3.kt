package com.talrevel.app

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.talrevel.app.data.AuthManager
import com.talrevel.app.ui.screens.DashboardScreen
import com.talrevel.app.ui.screens.MapScreen
import com.talrevel.app.ui.screens.ProfileScreen
import com.talrevel.app.ui.screens.SupportScreen

/**
 * Builds the navigation graph; each string is the route other screens navigate to, so renaming one
 * breaks every navigate call that uses it.
 */
internal class MainActivityHevoAppClosure5x1x3(
    private val navController: NavHostController,
    private val authManager: AuthManager
) : (NavGraphBuilder) -> Unit {
    override fun invoke(p1: NavGraphBuilder) {
        p1.composable("welcome", content = MainActivityHevoAppClosure5x1x3x1(navController).content)
        p1.composable("login", content = MainActivityHevoAppClosure5x1x3x2(navController).content)
        // The consent screen gets the AuthManager so it can record consent before moving on.
        p1.composable("consent", content = MainActivityHevoAppClosure5x1x3x3(authManager, navController).content)
        p1.composable("dashboard") { DashboardScreen() }
        p1.composable("map") { MapScreen() }
        p1.composable("profile") {
            ProfileScreen(MainActivityHevoAppClosure5x1x3x4x1(navController))
        }
        p1.composable("support") { SupportScreen() }
    }
}
