package com.talrevel.app.ui.screens

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talrevel.app.data.LiveDashboardStatus
import com.talrevel.app.data.RecentEnergySession
import com.talrevel.app.ui.theme.darkSurface
import com.talrevel.app.ui.theme.primaryNeon
import com.talrevel.app.ui.theme.typography

// Small read and write accessors for the dashboard's delegated state,
// and the ConnectingHardwareCard composable with its pulsing label.

private fun readIsConnecting(isConnectingDelegate: MutableState<Boolean>): Boolean {
    // Each accessor reads or writes .value directly, so every read inside a composable subscribes
    // that scope to the state and every write triggers recomposition of its readers.
    return isConnectingDelegate.value
}

private fun writeIsConnecting(isConnectingDelegate: MutableState<Boolean>, value: Boolean) {
    isConnectingDelegate.value = value
}

private fun writeStatus(statusDelegate: MutableState<LiveDashboardStatus>, value: LiveDashboardStatus) {
    statusDelegate.value = value
}

private fun readStatus(statusDelegate: MutableState<LiveDashboardStatus>): LiveDashboardStatus {
    return statusDelegate.value
}

private fun readSessions(sessionsDelegate: MutableState<List<RecentEnergySession>>): List<RecentEnergySession> {
    return sessionsDelegate.value
}

/**
 * The list is stored as given; a new list instance is needed for a change to be noticed, since
 * mutating the held list in place does not notify readers.
 */
private fun writeSessions(sessionsDelegate: MutableState<List<RecentEnergySession>>, value: List<RecentEnergySession>) {
    sessionsDelegate.value = value
}

private fun readStationOptions(stationOptionsDelegate: MutableState<List<String>>): List<String> {
    return stationOptionsDelegate.value
}

private fun writeStationOptions(stationOptionsDelegate: MutableState<List<String>>, value: List<String>) {
    stationOptionsDelegate.value = value
}

private fun readSelectedStationName(selectedStationNameDelegate: MutableState<String>): String {
    return selectedStationNameDelegate.value
}

private fun writeSelectedStationName(selectedStationNameDelegate: MutableState<String>, value: String) {
    selectedStationNameDelegate.value = value
}

private fun readStationMenuExpanded(stationMenuExpandedDelegate: MutableState<Boolean>): Boolean {
    return stationMenuExpandedDelegate.value
}

private fun writeStationMenuExpanded(stationMenuExpandedDelegate: MutableState<Boolean>, value: Boolean) {
    stationMenuExpandedDelegate.value = value
}

private fun readIsCameraEnabled(isCameraEnabledDelegate: MutableState<Boolean>): Boolean {
    return isCameraEnabledDelegate.value
}

private fun writeIsCameraEnabled(isCameraEnabledDelegate: MutableState<Boolean>, value: Boolean) {
    isCameraEnabledDelegate.value = value
}

private fun readLiveDataWarning(liveDataWarningDelegate: MutableState<String>): String {
    return liveDataWarningDelegate.value
}

private fun writeLiveDataWarning(liveDataWarningDelegate: MutableState<String>, value: String) {
    liveDataWarningDelegate.value = value
}

/**
 * Null means no charging start time is recorded; callers must handle null before doing any
 * elapsed-time arithmetic.
 */
private fun readChargingStartedAt(chargingStartedAtDelegate: MutableState<Long?>): Long? {
    return chargingStartedAtDelegate.value
}

/**
 * Passing null clears the recorded start time rather than leaving the previous one.
 */
private fun writeChargingStartedAt(chargingStartedAtDelegate: MutableState<Long?>, value: Long?) {
    chargingStartedAtDelegate.value = value
}

private fun readIsChargingSessionStarted(isChargingSessionStartedDelegate: MutableState<Boolean>): Boolean {
    return isChargingSessionStartedDelegate.value
}

private fun writeIsChargingSessionStarted(isChargingSessionStartedDelegate: MutableState<Boolean>, value: Boolean) {
    isChargingSessionStartedDelegate.value = value
}

private fun readIsPadDetectionRunning(isPadDetectionRunningDelegate: MutableState<Boolean>): Boolean {
    return isPadDetectionRunningDelegate.value
}

private fun writeIsPadDetectionRunning(isPadDetectionRunningDelegate: MutableState<Boolean>, value: Boolean) {
    isPadDetectionRunningDelegate.value = value
}

private fun readIsPadDetected(isPadDetectedDelegate: MutableState<Boolean>): Boolean {
    return isPadDetectedDelegate.value
}

private fun writeIsPadDetected(isPadDetectedDelegate: MutableState<Boolean>, value: Boolean) {
    isPadDetectedDelegate.value = value
}

private fun readPadDetectionMessage(padDetectionMessageDelegate: MutableState<String>): String {
    return padDetectionMessageDelegate.value
}

private fun writePadDetectionMessage(padDetectionMessageDelegate: MutableState<String>, value: String) {
    padDetectionMessageDelegate.value = value
}

@Composable
private fun ConnectingHardwareCard() {
    // The transition lives only while this card is in composition; leaving the screen stops the
    // pulse with no cleanup needed here.
    val pulseTransition = rememberInfiniteTransition(label = "connectingPulse")
    // Alpha runs 0.35 to 1 over 850 ms, then Reverse plays it back, so one full dim-bright-dim
    // cycle takes 1700 ms and the label never fully disappears.
    val pulseAlpha = pulseTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(850),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulseAlpha",
    )

    // Padding is applied after background, so the dark surface fills the full 18 dp inset area
    // behind the text.
    Column(modifier = Modifier.fillMaxWidth().background(darkSurface).padding(18.dp)) {
        Text(
            text = "CONNECTING TO HARDWARE",
            style = typography.labelSmall,
            color = primaryNeon.copy(alpha = pulseAlpha.value),
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        )
        // Fixed 8 dp gap between the pulsing title and the detail line.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "Reading pad presence, charging state, and car health signals...",
            style = typography.bodySmall,
            color = Color.LightGray,
        )
    }
}
