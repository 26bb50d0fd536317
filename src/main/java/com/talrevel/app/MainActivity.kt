/*
 * Hosts the app's Compose UI. The activity installs the theme and HevoApp, which picks a start
 * route from AuthManager's stored login and consent flags and starts SupabaseDatabase once. It
 * then lays out a Scaffold with an offline banner above the NavHost. The bottom bar is shown only
 * while the current back-stack route is one of the tab routes, and all four tab click handlers are
 * built from one remembered navigateToRoot object. Connectivity comes from a default-network
 * callback whose state drives the banner; the effect's returned dispose object runs when the
 * composable leaves composition.
 */
package com.talrevel.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.SupabaseDatabase
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.DarkSurface
import com.talrevel.app.ui.theme.ElectroDockTheme
import com.talrevel.app.ui.theme.typography

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ElectroDockTheme {
                HevoApp()
            }
        }
    }
}

/**
 * Routes that show the bottom bar; a null route, before any back-stack entry exists, is not in the
 * set, so the bar stays hidden.
 */
private val tabRoutes = setOf("dashboard", "map", "profile", "support")

@Composable
fun HevoApp() {
    val context = LocalContext.current
    val navController = rememberNavController()
    val authManager = remember { AuthManager(context) }
    // The stored state picks the first screen: signed-in and consented accounts skip onboarding.
    val startDestination = remember {
        // Branch order matters: a logged-in account without consent fails the first branch and
        // lands on "consent".
        when {
            authManager.isLoggedIn() && authManager.isConsentCompleted() -> "dashboard"
            authManager.isLoggedIn() -> "consent"
            else -> "welcome"
        }
    }
    // Reading through the delegate subscribes this composable, so each callback update recomposes
    // the banner.
    val isOnline by rememberInternetStatus()
    // Collected as state so the bottom bar's visibility and selection recompose on every
    // navigation.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    // Keyed on Unit, the initialization runs once when HevoApp enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        SupabaseDatabase.initialize()
    }

    Scaffold(
        containerColor = DarkBackground,
        bottomBar = {
            if (currentRoute in tabRoutes) BottomNavBar(navController, currentRoute)
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // The banner sits inside the Column above the NavHost, so it pushes screen content
            // down rather than overlaying it.
            if (!isOnline) {
                Text(
                    text = "OFFLINE: CHECK YOUR INTERNET CONNECTION",
                    style = typography.labelSmall,
                    color = Color.Black,
                    modifier = Modifier.fillMaxWidth().background(Color(0xFFFFA726)).padding(8.dp)
                )
            }
            NavHost(
                navController = navController,
                startDestination = startDestination,
                enterTransition = MainActivityHevoAppClosure5x1x1,
                exitTransition = MainActivityHevoAppClosure5x1x2,
                builder = MainActivityHevoAppClosure5x1x3(navController, authManager)
            )
        }
    }
}

@Composable
private fun BottomNavBar(navController: NavHostController, currentRoute: String?) {
    // Keyed on navController so recompositions reuse one instance, and all four items share it.
    val navigateToRoot = remember(navController) { MainActivityBottomNavBarNavigateToRootClosure1x1(navController) }
    NavigationBar(containerColor = DarkSurface) {
        NavigationBarItem(
            selected = currentRoute == "dashboard",
            onClick = MainActivityBottomNavBarClosure1x1x1(navigateToRoot),
            icon = { Icon(Icons.Default.Home, contentDescription = null) },
            label = { Text("Dashboard") }
        )
        NavigationBarItem(
            selected = currentRoute == "map",
            onClick = MainActivityBottomNavBarClosure1x2x1(navigateToRoot),
            icon = { Icon(Icons.Default.Place, contentDescription = null) },
            label = { Text("Map") }
        )
        NavigationBarItem(
            selected = currentRoute == "profile",
            onClick = MainActivityBottomNavBarClosure1x3x1(navigateToRoot),
            icon = { Icon(Icons.Default.Person, contentDescription = null) },
            label = { Text("Profile") }
        )
        NavigationBarItem(
            selected = currentRoute == "support",
            onClick = MainActivityBottomNavBarClosure1x4x1(navigateToRoot),
            icon = { Icon(Icons.Default.Info, contentDescription = null) },
            label = { Text("Support") }
        )
    }
}

@Composable
private fun rememberInternetStatus(): MutableState<Boolean> {
    val context = LocalContext.current
    // The system service is fetched once and reused, which also keeps the DisposableEffect key
    // stable.
    val connectivityManager = remember { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    // Seeded with a synchronous check so the banner is correct before the first callback arrives.
    val internetAvailable = remember { mutableStateOf(connectivityManager.hasValidatedConnection()) }
    // With a stable key, the callback is registered once per composition lifetime. The block must
    // end with a DisposableEffectResult, and the object built on the last line fills that role.
    DisposableEffect(connectivityManager) {
        val callback = MainActivityRememberInternetStatusCallbackClosure1x1(internetAvailable, connectivityManager)
        connectivityManager.registerDefaultNetworkCallback(callback)
        MainActivityRememberInternetStatusInvokeInlinedOnDisposeClosure1x1(this, connectivityManager, callback)
    }
    return internetAvailable
}

/**
 * Returns false when the active network's capabilities come back null. Otherwise both flags must
 * be present: a network reporting INTERNET but not VALIDATED, such as Wi-Fi behind a captive
 * portal, counts as offline.
 */
internal fun ConnectivityManager.hasValidatedConnection(): Boolean {
    val capabilities = getNetworkCapabilities(activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
