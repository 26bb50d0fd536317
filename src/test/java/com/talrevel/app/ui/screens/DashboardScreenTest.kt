/*
 * Runs the dashboard against the test backend: choosing a station, starting and stopping a
 * session, toggling the camera preview, and the local fallback used when there is no account to
 * save to. Live values shown on screen are checked against what the backend reports, and open
 * sessions are counted in charging_sessions through direct SQL. The last test skips the UI and
 * calls the stop handler itself with hand-made state holders, then inspects those holders.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.talrevel.app.TestBackend
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import com.talrevel.app.TestBackend.tap
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.LiveDashboardStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    @get:Rule
    val compose = TestBackend.composeRule()

    @After
    fun tearDown() = compose.closeApp()

    @Before
    fun setUp() = TestBackend.reset()

    private fun openDashboard() {
        // Signing in before launch lets the app open straight on the dashboard instead of the
        // login flow.
        TestBackend.signIn()
        TestBackend.launchApp()
        compose.awaitText("CURRENT CHARGE STATE")
    }

    @Test
    fun chargingSessionRunsFromPickerThroughStartAndStop() {
        openDashboard()
        // With no history on the backend the placeholder sessions stay.
        compose.onNodeWithText("03 Apr 14:18").assertExists()

        // The picker lists the backend's stations once they load.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("INDIRANAGAR HUB") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("INDIRANAGAR HUB") and hasClickAction()).performClick()
        compose.awaitText("SARJAPUR HUB")
        compose.onNodeWithText("KORAMANGALA HUB").performClick()
        compose.onNodeWithText("STATION: KORAMANGALA HUB").assertExists()

        compose.onNodeWithText("START CHARGING").tap()
        compose.awaitText("Pad detected. Charging active.")
        compose.awaitText("VEHICLE: Tesla Model 3")
        // An open session is a row whose ended_at is null; the join confirms it was recorded at
        // the station picked in the UI.
        assertEquals("KORAMANGALA HUB", TestBackend.sql("select station_name from charging_sessions join stations s on s.id = station_id where ended_at is null"))
        for (live in listOf("PAD ACTIVE", "46", "50", "39", "STATION: KORAMANGALA HUB", "31 C", "38 C", "42 PSI", "40 PSI")) {
            // onAllNodesWithText is used because a value such as "50" may appear in more than one
            // node, which would make onNodeWithText fail.
            compose.onAllNodesWithText(live).fetchSemanticsNodes().also { check(it.isNotEmpty()) { "missing $live" } }
        }

        compose.onNodeWithText("STOP CHARGING").tap()
        compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "SESSION SAVED" }
        compose.awaitText("PAD IDLE")
        assertEquals("0", TestBackend.sql("select count(*) from charging_sessions where ended_at is null"))
        // The backend's history replaces the placeholders: 50 kW for one minute at 18 per kWh.
        compose.awaitText("0.83 kWh")
        compose.onNodeWithText("₹15 • 1 min").assertExists()
        compose.onNodeWithText("03 Apr 14:18").assertDoesNotExist()
        // Stopping also clears the session flag stored locally, not just the backend row.
        assertFalse(AuthManager(ApplicationProvider.getApplicationContext()).isChargingSessionActive())
    }

    @Test
    fun cameraToggleSwitchesThePreview() {
        openDashboard()
        compose.onNodeWithText("ENABLE CAR MONITORING VIDEO").assertExists()
        compose.onNodeWithText("ENABLE CAMERA").tap()
        compose.awaitText("CAMERA STREAM ENABLED")
        compose.onNodeWithText("DISABLE CAMERA").tap()
        compose.awaitText("ENABLE CAR MONITORING VIDEO")
    }

    @Test
    fun stopWithoutAccountKeepsALocalEstimate() {
        val authManager = AuthManager(ApplicationProvider.getApplicationContext())
        // The stored flags are set by hand so the handler sees a running session without going
        // through the UI.
        authManager.setChargingSessionState(isActive = true, isPadDetected = true)
        val startedAt = mutableStateOf<Long?>(System.currentTimeMillis() - 30 * 60_000L)
        val active = mutableStateOf(true)
        val sessions = mutableStateOf(fallbackSessions)
        // DashboardScreenDashboardScreenClosure3x2x1x6 is built with an empty email and the state
        // holders above, then invoked once, and its effects are read from those same holders.
        DashboardScreenDashboardScreenClosure3x2x1x6(
            10, 80, authManager, "", CoroutineScope(Dispatchers.Unconfined), ApplicationProvider.getApplicationContext(),
            startedAt, mutableStateOf("JAYANAGAR HUB"),
            mutableStateOf(LiveDashboardStatus("NO ACTIVE PAD", "", false, 0, 0, 0, 0, 0, 0, 0, 0, 0)),
            active, mutableStateOf(false), mutableStateOf(true), mutableStateOf(false), mutableStateOf(""), sessions
        ).invoke()

        // Power is floored at 24 kW and scaled by 0.72: 30 minutes give 8.64 kWh at 82 per kWh.
        val estimate = sessions.value.first()
        assertEquals("JAYANAGAR HUB", estimate.stationName)
        assertEquals(30, estimate.durationMinutes)
        // 24 kW for half an hour is 12 kWh, and 12 × 0.72 = 8.64 kWh; 8.64 × 82 = 708.48, shown as
        // 708.
        assertEquals(8.64, estimate.chargedKwh, 0.001)
        assertEquals(708, estimate.amountInr)
        // The estimate is put in front and the placeholder list is cut to its first seven entries.
        assertEquals(fallbackSessions.take(7), sessions.value.drop(1))
        assertFalse(active.value)
        assertNull(startedAt.value)
        assertFalse(authManager.isChargingSessionActive())
        assertEquals("SESSION SAVED", ShadowToast.getTextOfLatestToast())
    }
}
