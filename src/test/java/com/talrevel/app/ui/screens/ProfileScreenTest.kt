/*
 * Walks the profile screen for a signed-in account that already has one finished session, then
 * switches the active vehicle and logs out. The session is created through SupabaseDatabase before
 * launch so the telemetry feed and energy history have data to show. Each change is checked on the
 * backend through SQL and in AuthManager's stored data, and logging out must leave no screen
 * beneath the start screen.
 */
package com.talrevel.app.ui.screens

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrevel.app.TestBackend
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import com.talrevel.app.TestBackend.tap
import com.talrevel.app.data.SupabaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule
    val compose = TestBackend.composeRule()

    @After
    fun tearDown() = compose.closeApp()

    @Before
    fun setUp() = TestBackend.reset()

    @Test
    fun profileShowsTheAccountSwitchesVehicleListsTelemetryAndLogsOut() {
        runBlocking {
            assertTrue(SupabaseDatabase.startChargingSession(TestBackend.EMAIL, "HSR LAYOUT HUB", "Tesla Model 3"))
            // The session is stopped before sign-in; 45 over a one-minute session gives the 0.75
            // kWh checked below.
            assertTrue(SupabaseDatabase.stopChargingSession(TestBackend.EMAIL, 45, 90))
        }
        // signIn returns the AuthManager holding the stored account, which later shows the vehicle
        // switch and the logout.
        val authManager = TestBackend.signIn()
        TestBackend.launchApp()
        compose.awaitText("Profile")
        compose.onNodeWithText("Profile").performClick()
        compose.awaitText("PILOT PROFILE")
        for (text in listOf("ASHA RAO", TestBackend.EMAIL, "+91 98450 12345", "Tesla Model 3", "ACTIVE")) {
            compose.onNodeWithText(text).assertExists()
        }
        compose.awaitText("SESSION_STOP")
        compose.onNodeWithText("SESSION_START").assertExists()
        compose.onNodeWithText("HSR LAYOUT HUB").assertExists()
        compose.onNodeWithText("0.75 kWh").assertExists()

        compose.onNodeWithText("Hyundai Ioniq 5").tap()
        // The backend write is asynchronous, so the test polls the primary flag until the tapped
        // model holds it.
        compose.waitUntil(15_000) { TestBackend.sql("select model_name from user_vehicles where is_primary") == "Hyundai Ioniq 5" }
        assertEquals("Hyundai Ioniq 5", authManager.getUserData()!!.activeCarModel)

        compose.onNodeWithText("LOG OUT").tap()
        compose.awaitText("IGNITE SYSTEMS")
        assertFalse(authManager.isLoggedIn())
        var finishing = false
        TestBackend.launchedActivity { activity ->
            activity.onBackPressedDispatcher.onBackPressed()
            finishing = activity.isFinishing
        }
        // The back press finishing the activity shows that logout cleared the back stack instead
        // of leaving the profile beneath.
        assertTrue(finishing)
    }
}
