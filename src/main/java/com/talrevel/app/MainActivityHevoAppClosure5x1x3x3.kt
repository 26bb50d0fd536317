/*
 * Holds the composable content for the consent destination. When the user agrees, it first records
 * consent through AuthManager and then opens the dashboard. Opening the dashboard also clears the
 * onboarding entries from the back stack.
 */
package com.talrevel.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrevel.app.data.AuthManager
import com.talrevel.app.ui.screens.ConsentScreen

internal class MainActivityHevoAppClosure5x1x3x3(
    private val authManager: AuthManager,
    private val navController: NavHostController,
) {
    /**
     * Consent is saved before the navigate call, so the flag is already set when the dashboard
     * route is requested.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        ConsentScreen(
            onConsentAgreed = {
                authManager.setConsentCompleted(true)
                // Drop the onboarding screens from the back stack
                navController.navigate("dashboard") {
                    // Reached through welcome, login and consent, this pops all three, and Back
                    // from the dashboard then leaves that stack.
                    popUpTo("welcome") {
                        // Without inclusive, welcome itself would stay below the dashboard.
                        inclusive = true
                    }
                }
            },
        )
    }
}
