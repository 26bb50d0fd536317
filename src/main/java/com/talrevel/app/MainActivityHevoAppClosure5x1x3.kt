/*
 * Builds the app's navigation graph as a function object: invoke registers seven routes on the
 * given NavGraphBuilder. The welcome, login, consent and profile routes get the navigation
 * controller, and only consent also gets the AuthManager. The dashboard, map and support routes
 * take no arguments.
 */
package com.talrevel.app

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.talrevel.app.data.AuthManager
import com.talrevel.app.ui.screens.DashboardScreen
import com.talrevel.app.ui.screens.MapScreen
import com.talrevel.app.ui.screens.ProfileScreen
import com.talrevel.app.ui.screens.SupportScreen

internal class MainActivityHevoAppClosure5x1x3(
    private val navController: NavHostController,
    private val authManager: AuthManager
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        // The content lambdas for these routes come from helper objects, one built for each route
        // each time the graph is built.
        builder.composable("welcome", content = MainActivityHevoAppClosure5x1x3x1(navController).content)
        builder.composable("login", content = MainActivityHevoAppClosure5x1x3x2(navController).content)
        builder.composable("consent", content = MainActivityHevoAppClosure5x1x3x3(authManager, navController).content)
        builder.composable("dashboard") { DashboardScreen() }
        builder.composable("map") { MapScreen() }
        builder.composable("profile") {
            ProfileScreen(MainActivityHevoAppClosure5x1x3x4x1(navController))
        }
        builder.composable("support") { SupportScreen() }
    }
}
