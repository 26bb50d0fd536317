/*
 * Stops a charging session when invoked as a callback. It snapshots power, charge and elapsed
 * time, builds a locally estimated session record, clears every charging and pad flag in the
 * shared Compose state, and marks the session inactive in the auth manager. The estimate is used
 * directly when no email is set; otherwise the backend is asked to stop the session and reload
 * history.
 */
package com.talrevel.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.LiveDashboardStatus
import com.talrevel.app.data.RecentEnergySession
import com.talrevel.app.data.SupabaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Holds captured values and state holders so the stop action can run as a plain () -> Unit.
 */
internal class DashboardScreenDashboardScreenClosure3x2x1x6(
    private val currentKwToShow: Int,
    private val chargePercentageToShow: Int,
    private val authManager: AuthManager,
    private val activeEmail: String,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val chargingStartedAtEpochMs: MutableState<Long?>,
    private val selectedStationName: MutableState<String>,
    private val status: MutableState<LiveDashboardStatus>,
    private val isChargingSessionStarted: MutableState<Boolean>,
    private val isPadDetectionRunning: MutableState<Boolean>,
    private val isPadDetected: MutableState<Boolean>,
    private val isConnecting: MutableState<Boolean>,
    private val padDetectionMessage: MutableState<String>,
    private val sessions: MutableState<List<RecentEnergySession>>,
) : () -> Unit {
    override fun invoke() {
        val currentKwSnapshot = currentKwToShow.coerceAtLeast(0)
        val chargeSnapshot = chargePercentageToShow.coerceIn(0, 100)
        val stopAtEpochMs = System.currentTimeMillis()
        val startedAt = chargingStartedAtEpochMs.value ?: stopAtEpochMs
        // Elapsed time is raised to one minute before dividing, so a missing start time gives 1
        // minute; 150,000 ms gives 2 minutes through integer division.
        val durationSnapshot = (((stopAtEpochMs - startedAt).coerceAtLeast(60_000L)) / 60_000L)
            .toInt()
            .coerceAtLeast(1)
        // Power is raised to at least 24 kW: 30 kW for 10 minutes gives 30*10/60*0.72 = 3.6 kWh,
        // and 3.6*82 rounds to 295 INR.
        val fallbackChargedKwh = ((currentKwSnapshot.coerceAtLeast(24).toDouble() * durationSnapshot / 60.0) * 0.72)
            .coerceAtLeast(0.5)
        val fallbackAmountInr = (fallbackChargedKwh * 82).roundToInt().coerceAtLeast(1)
        val fallbackSession = RecentEnergySession(
            sessionTime = SimpleDateFormat("dd MMM HH:mm", Locale.US).format(Date(stopAtEpochMs)),
            stationName = selectedStationName.value.ifBlank { status.value.stationName.takeIf { !it.equals("NO ACTIVE PAD", true) } ?: "ELECTRODOCK HUB" },
            chargedKwh = fallbackChargedKwh,
            amountInr = fallbackAmountInr,
            durationMinutes = durationSnapshot,
        )

        // State is cleared before any backend call, so the UI leaves charging mode at once even if
        // the request later fails.
        isChargingSessionStarted.value = false
        isPadDetectionRunning.value = false
        isPadDetected.value = false
        isConnecting.value = false
        chargingStartedAtEpochMs.value = null
        authManager.setChargingSessionState(isActive = false, isPadDetected = false)
        padDetectionMessage.value = "Session stopped."

        if (activeEmail.isBlank()) {
            // Keeps at most eight entries: the estimate plus the first seven existing ones.
            sessions.value = listOf(fallbackSession) + sessions.value.take(7)
            Toast.makeText(context, "SESSION SAVED", Toast.LENGTH_SHORT).show()
            return
        }

        coroutineScope.launch {
            runCatching {
                val savedOnBackend = SupabaseDatabase.stopChargingSession(
                    email = activeEmail,
                    currentKw = currentKwSnapshot,
                    chargePercentage = chargeSnapshot,
                )
                val liveSessions = SupabaseDatabase.fetchRecentEnergySessions(activeEmail)
                // A non-empty backend list replaces local history. An empty list keeps local
                // history, with the estimate added only when the stop call reported it was not
                // saved.
                if (liveSessions.isNotEmpty()) {
                    sessions.value = liveSessions
                } else if (!savedOnBackend) {
                    sessions.value = listOf(fallbackSession) + sessions.value.take(7)
                }
            }.onFailure {
                sessions.value = listOf(fallbackSession) + sessions.value.take(7)
            }
            // The toast follows runCatching, so it still shows after a failure.
            Toast.makeText(context, "SESSION SAVED", Toast.LENGTH_SHORT).show()
        }
    }
}
