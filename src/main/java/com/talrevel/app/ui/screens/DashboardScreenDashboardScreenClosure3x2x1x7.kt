/*
 * Handles the Start Charging tap. It marks detection as running, waits a random delay in a
 * coroutine, then turns all the charging flags on, records the start time, persists the session
 * state through AuthManager and updates the dashboard status. All its inputs are shared
 * MutableState holders, so the screen that owns them sees each change. The backend session is
 * opened last, and only when the email is non-blank and a user is stored.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.LiveDashboardStatus
import com.talrevel.app.data.SupabaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

// Start Charging: detects the pad at the selected station, then opens the session.
internal class DashboardScreenDashboardScreenClosure3x2x1x7(
    private val coroutineScope: CoroutineScope,
    private val isPadDetectionRunning: MutableState<Boolean>,
    private val selectedStationName: MutableState<String>,
    private val padDetectionMessage: MutableState<String>,
    private val isConnecting: MutableState<Boolean>,
    private val isChargingSessionStarted: MutableState<Boolean>,
    private val isPadDetected: MutableState<Boolean>,
    private val activeEmail: String,
    private val padDetectionRandom: Random,
    private val authManager: AuthManager,
    private val status: MutableState<LiveDashboardStatus>,
    private val chargingStartedAtEpochMs: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // A second tap while detection runs is ignored.
        if (isPadDetectionRunning.value) return
        // Captured before the launch, so a station picked during the wait does not change which
        // station this session uses.
        val station = selectedStationName.value
        // Set synchronously, before the coroutine starts, so a fast second tap already hits the
        // guard above.
        isPadDetectionRunning.value = true
        // A blank station only changes this message. The status and backend below receive the
        // blank name unchanged.
        padDetectionMessage.value = "Detecting pad at ${station.ifBlank { "ELECTRODOCK HUB" }}..."

        coroutineScope.launch {
            // The pad hand-shake takes between 1.2 and 2.4 seconds.
            delay(1_200L + padDetectionRandom.nextLong(1_200L))
            isPadDetectionRunning.value = false
            isPadDetected.value = true
            isChargingSessionStarted.value = true
            isConnecting.value = true
            chargingStartedAtEpochMs.value = System.currentTimeMillis()
            // Persisted through AuthManager as well as held in screen state. AuthManagerTest shows
            // that logout clears both of these flags.
            authManager.setChargingSessionState(isActive = true, isPadDetected = true)
            // copy keeps every other status field and replaces only the station name.
            status.value = status.value.copy(stationName = station)
            padDetectionMessage.value = "Pad detected. Charging active."

            val user = authManager.getUserData()
            // With a blank email or no stored user, the backend call is skipped, but the local
            // flags set above stay on.
            if (activeEmail.isNotBlank() && user != null) {
                SupabaseDatabase.startChargingSession(activeEmail, station, user.getPrimaryCarModel())
            }
        }
    }
}
