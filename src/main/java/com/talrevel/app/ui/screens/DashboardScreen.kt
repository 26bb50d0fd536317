/*
 * Renders the charging dashboard: a live charge block, a station picker with Start or Stop
 * Charging buttons, a camera preview toggle, a car health grid and a row of recent energy
 * sessions. DashboardScreen keeps its UI state in MutableState holders seeded from fallback values
 * and from flags persisted by AuthManager. Two LaunchedEffect blocks fill these holders from
 * SupabaseDatabase: one fetch of sessions and stations per user, and a five-second polling loop
 * that runs only while a charging session is active. The start and stop handlers receive the same
 * state holders, so writes made in those handlers drive the next recomposition. The small
 * composables and read/write helpers further down only format values or touch a single
 * MutableState.
 */
package com.talrevel.app.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrevel.app.R
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.LiveDashboardStatus
import com.talrevel.app.data.RecentEnergySession
import com.talrevel.app.data.SupabaseDatabase
import com.talrevel.app.ui.components.PrimaryButton
import com.talrevel.app.ui.components.SecondaryButton
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.DarkSurface
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography
import androidx.compose.material3.Surface
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException
import kotlin.random.Random

/**
 * Initial dashboard values shown until a live fetch returns a status; the poll loop replaces them
 * only with a non-null dashboard, so they can stay on screen for the whole lifetime of the
 * composable.
 */
private val fallbackDashboardStatus = LiveDashboardStatus(
    "NO ACTIVE PAD",
    "PORSCHE TAYCAN TURBO",
    false,
    0,
    0,
    37,
    41,
    34,
    34,
    35,
    35,
    0
)

/**
 * Sample sessions that seed both the recent-sessions row and the station option list. They are
 * internal, so other files in the module can read them too.
 */
internal val fallbackSessions = listOf(
    RecentEnergySession("03 Apr 14:18", "INDIRANAGAR HUB", 22.4, 1820, 26),
    RecentEnergySession("02 Apr 11:45", "WHITEFIELD HUB", 18.1, 1490, 21),
    RecentEnergySession("01 Apr 19:32", "JAYANAGAR HUB", 14.75, 1210, 19),
    RecentEnergySession("31 Mar 10:08", "MALLESHWARAM HUB", 19.3, 1580, 24),
    RecentEnergySession("30 Mar 16:40", "INDIRANAGAR HUB", 12.9, 1040, 16),
    RecentEnergySession("29 Mar 20:12", "KORAMANGALA HUB", 21.15, 1730, 25),
    RecentEnergySession("28 Mar 13:04", "WHITEFIELD HUB", 16.8, 1370, 20),
    RecentEnergySession("27 Mar 18:56", "JAYANAGAR HUB", 11.4, 940, 14)
)

/**
 * Holds every piece of dashboard state and derives the displayed numbers from it. The charge
 * readout shows live values only when a session is active and a pad is detected; otherwise it is
 * in start mode and shows zeros plus a station picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen() {
    val context = LocalContext.current
    // Created once per composition entry, with no key, so a later change of context does not
    // rebuild it.
    val authManager = remember { AuthManager(context) }
    // With no stored user this is the empty string, which makes both effects below return
    // immediately.
    val activeEmail = authManager.getUserData()?.email.orEmpty()
    // Decoded once per context. runCatching turns a missing asset or a decode exception into null,
    // and the camera box then falls back to the bundled drawable.
    val customDashBitmap = remember(context) {
        runCatching {
            context.assets.open("images/dash.png").use { stream -> BitmapFactory.decodeStream(stream) }
        }.getOrNull()
    }
    // Keyed on the email, so switching user re-reads the persisted flags. They are only used as
    // initial values of the saveable states below.
    val restoredSessionActive = remember(activeEmail) { authManager.isChargingSessionActive() }
    val restoredPadDetected = remember(activeEmail) { authManager.isChargingPadDetected() }

    // Saved across configuration changes and reset when the email changes; the initial value comes
    // from the given init closure.
    val isConnectingHardwareState = rememberSaveable(activeEmail, init = DashboardScreenDashboardScreenIsConnectingClosure2)
    var isConnectingHardware by isConnectingHardwareState

    // Plain remember, so status, sessions and station options go back to the fallback data after
    // recreation until the next successful fetch. They are kept as holder objects so the button
    // handlers can write them.
    val dashboardStatusState = remember { mutableStateOf(fallbackDashboardStatus) }
    var dashboardStatus by dashboardStatusState
    val recentSessionsState = remember { mutableStateOf(fallbackSessions) }
    var recentSessions by recentSessionsState
    // Station options start as the distinct station names of the fallback sessions, so duplicates
    // there appear once in the picker.
    val availableStationsState = remember { mutableStateOf(fallbackSessions.map { it.stationName }.distinct()) }
    var availableStations by availableStationsState
    // The chosen station is saved per email, so it survives rotation but not a user switch.
    val selectedStationNameState = rememberSaveable(activeEmail, init = DashboardScreenDashboardScreenSelectedStationNameClosure2)
    var selectedStationName by selectedStationNameState
    val showStationMenuState = remember { mutableStateOf(false) }
    // Read-only here; the dropdown callbacks change it through showStationMenuState.
    val showStationMenu by showStationMenuState
    var isCameraEnabled by remember { mutableStateOf(false) }
    // Null means no warning line; the poll loop sets it on a failed round and clears it on a good
    // one.
    var dataLoadError by remember { mutableStateOf<String?>(null) }
    val chargingSessionStartedAtEpochMsState = rememberSaveable(activeEmail, init = DashboardScreenDashboardScreenChargingStartedAtEpochMsClosure2)
    // Changing this value restarts the polling effect, so starting or stopping a session turns
    // live polling on or off.
    val isChargingSessionActiveState = rememberSaveable(activeEmail) { mutableStateOf(restoredSessionActive) }
    val isChargingSessionActive by isChargingSessionActiveState
    val isPadDetectionInProgressState = remember { mutableStateOf(false) }
    val isPadDetectionInProgress by isPadDetectionInProgressState
    val isPadDetectedState = rememberSaveable(activeEmail) { mutableStateOf(restoredPadDetected) }
    val isPadDetected by isPadDetectedState
    // The first message reflects the restored flags, so a session persisted as active with a
    // detected pad reopens with the active text.
    val padDetectionMessageState = rememberSaveable(activeEmail) {
        mutableStateOf(
            if (isChargingSessionActive && isPadDetected) {
                "Pad detected. Charging active."
            } else {
                "Select station and tap Start Charging."
            }
        )
    }
    val padDetectionMessage by padDetectionMessageState
    val scope = rememberCoroutineScope()
    val padDetectionRandom = remember { Random.Default }
    // Start mode unless both flags are true. For example, active with no pad detected still counts
    // as start mode: the numbers show 0 and the Start Charging button stays visible.
    val isStartChargingMode = !isChargingSessionActive || !isPadDetected
    val displayedChargePercentage = if (isStartChargingMode) 0 else dashboardStatus.chargePercentage
    val displayedCurrentKw = if (isStartChargingMode) 0 else dashboardStatus.currentKw
    val displayedEta = if (isStartChargingMode) 0 else dashboardStatus.etaMinutes
    // A blank selection shows the placeholder text instead of an empty station name.
    val selectedStationPreview = selectedStationName.ifBlank { "SELECT STATION" }
    // In live mode the station name comes from the fetched status, not from the picker.
    val displayedStationName = if (isStartChargingMode) selectedStationPreview else dashboardStatus.stationName

    // Runs once per email to replace the fallback sessions and station options. Any exception is
    // absorbed by runCatching, so the fallback data stays and no error text is set.
    LaunchedEffect(activeEmail) {
        if (activeEmail.isBlank()) return@LaunchedEffect

        runCatching {
            val sessions = SupabaseDatabase.fetchRecentEnergySessions(activeEmail)
            // An empty result keeps the current list instead of clearing the row.
            if (sessions.isNotEmpty()) {
                recentSessions = sessions
            }

            // Names are trimmed, blanks dropped and duplicates removed before they become picker
            // options.
            val stationNames = SupabaseDatabase.fetchStationsWithLiveSlots()
                .map { it.stationName.trim() }
                .filter { it.isNotBlank() }
                .distinct()
            if (stationNames.isNotEmpty()) {
                availableStations = stationNames
                // Keeps a saved selection that is still offered; otherwise picks the first option.
                // Example: saved "A", fetched ["B", "C"] gives "B".
                if (selectedStationName.isBlank() || selectedStationName !in stationNames) {
                    selectedStationName = stationNames.first()
                }
            }
        }
    }

    // Keyed on both email and the session flag, so toggling the session cancels any running loop
    // and starts this block again.
    LaunchedEffect(activeEmail, isChargingSessionActive) {
        if (activeEmail.isBlank()) {
            isConnectingHardware = false
            return@LaunchedEffect
        }
        // With no active session the connecting card and any stale warning are cleared and no
        // polling happens.
        if (!isChargingSessionActive) {
            isConnectingHardware = false
            dataLoadError = null
            return@LaunchedEffect
        }

        // The connecting card stays visible until the first round has finished, plus the 800 ms
        // delay below.
        var isFirstPoll = true
        isConnectingHardware = true
        // Ends only when the effect is cancelled: a key change or the screen leaving composition
        // cancels the delay or the fetch.
        while (true) {
            try {
                val dashboard = SupabaseDatabase.fetchLiveDashboard(activeEmail)
                if (dashboard != null) {
                    // kW is capped at 100 before it is stored, so a reported 130 is kept as 100;
                    // the display clamps it again to 0..100.
                    dashboardStatus = dashboard.copy(currentKw = dashboard.currentKw.coerceAtMost(100))
                }

                // Sessions are refreshed on each round; an empty response keeps the previous list.
                val sessions = SupabaseDatabase.fetchRecentEnergySessions(activeEmail)
                if (sessions.isNotEmpty()) {
                    recentSessions = sessions
                }
                // Set only after both fetches succeed, so a failure in either one leaves the
                // warning visible.
                dataLoadError = null
            } catch (cancel: CancellationException) {
                throw cancel
            } catch (_: Exception) {
                dataLoadError = "LIVE DATA TEMPORARILY UNAVAILABLE. SHOWING LAST KNOWN VALUES."
            }

            // Only on the first round: if the fetches finish at time t, the card hides at t + 0.8
            // s and the next round starts at t + 5.8 s. Later rounds start 5 s after the previous
            // one ends.
            if (isFirstPoll) {
                delay(800)
                isConnectingHardware = false
                isFirstPoll = false
            }
            delay(5000)
        }
    }

    // The whole dashboard scrolls as one column; the sessions row inside it scrolls sideways on
    // its own.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBackground)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        // Shown in place of the charge block, which becomes visible again once
        // isConnectingHardware turns false.
        if (isConnectingHardware) {
            ConnectingHardwareCard()
            Spacer(modifier = Modifier.height(24.dp))
        }

        // Fades in and slides in together over 320 ms whenever the connecting phase ends.
        AnimatedVisibility(
            visible = !isConnectingHardware,
            enter = fadeIn(animationSpec = tween(320)) + slideInVertically(
                animationSpec = tween(320),
                initialOffsetY = DashboardScreenDashboardScreenClosure3x1
            )
        ) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("CURRENT CHARGE STATE", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
                    // Detection in progress outranks an active session, so the label reads
                    // DETECTING PAD even if both flags are set.
                    Text(
                        text = when {
                            isPadDetectionInProgress -> "DETECTING PAD"
                            isChargingSessionActive && isPadDetected -> "PAD ACTIVE"
                            else -> "PAD IDLE"
                        },
                        style = typography.labelSmall,
                        color = if (isPadDetectionInProgress) Color(0xFFFFA726) else if (isChargingSessionActive && isPadDetected) PrimaryNeon else Color.Gray,
                        fontWeight = FontWeight.Bold
                    )
                }
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        text = "$displayedChargePercentage",
                        color = Color.White,
                        fontSize = 80.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-2).sp
                    )
                    Text(
                        text = "%",
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = Color.Gray,
                        fontSize = 40.sp
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Each of the two tiles takes weight 1f, so they split the row width equally after
                // the 16 dp gap.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    Box(modifier = Modifier.weight(1f).background(DarkSurface).padding(16.dp)) {
                        // A thin accent bar pinned to the left edge of the speed tile; the text
                        // column is padded 12 dp so it clears the bar.
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(40.dp)
                                .background(PrimaryNeon)
                                .align(Alignment.CenterStart)
                        )
                        Column(modifier = Modifier.padding(start = 12.dp)) {
                            Text("CHARGING SPEED", style = typography.labelSmall, color = Color.Gray, fontSize = 10.sp)
                            Row(verticalAlignment = Alignment.Bottom) {
                                // Clamped here as well, so a negative value shows as 0.
                                Text(
                                    text = displayedCurrentKw.coerceIn(0, 100).toString(),
                                    style = typography.titleLarge,
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(" kW", style = typography.labelSmall, color = Color.Gray)
                            }
                        }
                    }
                    Box(modifier = Modifier.weight(1f).background(DarkSurface).padding(16.dp)) {
                        Column {
                            Text("ESTIMATED TIME", style = typography.labelSmall, color = Color.Gray, fontSize = 10.sp)
                            Row(verticalAlignment = Alignment.Bottom) {
                                Text(
                                    text = "$displayedEta",
                                    style = typography.titleLarge,
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(" MIN", style = typography.labelSmall, color = Color.Gray)
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = "STATION: $displayedStationName",
                    style = typography.labelSmall,
                    color = Color.LightGray,
                    fontWeight = FontWeight.SemiBold
                )
                // The vehicle line exists only in live mode, where dashboardStatus holds fetched
                // data.
                if (!isStartChargingMode) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "VEHICLE: ${dashboardStatus.activeCarModel}",
                        style = typography.labelSmall,
                        color = Color.Gray,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                // The picker is offered only in start mode, so the station cannot change while a
                // session is live.
                if (isStartChargingMode) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = "SELECT STATION",
                        style = typography.labelSmall,
                        color = Color.Gray,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 10.sp
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    // The callbacks get the state holders themselves, so a choice writes straight
                    // into the saved selection and the list reflects the current options.
                    ExposedDropdownMenuBox(
                        expanded = showStationMenu,
                        onExpandedChange = DashboardScreenDashboardScreenClosure3x2x1x4x1(showStationMenuState),
                        content = DashboardScreenDashboardScreenClosure3x2x1x5(
                            showStationMenuState,
                            selectedStationNameState,
                            availableStationsState
                        ).content
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Uses the same three-way rule as the status label: detecting, active, or idle.
                Text(
                    text = padDetectionMessage,
                    style = typography.labelSmall,
                    color = if (isPadDetectionInProgress) Color(0xFFFFA726) else if (isChargingSessionActive && isPadDetected) Color(0xFF9CCC65) else Color.Gray,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal
                )
                // Hidden while detection runs, so the hint and the progress message do not show at
                // the same time.
                if (isStartChargingMode && !isPadDetectionInProgress) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "Hardware check runs after Start Charging.",
                        style = typography.labelSmall,
                        color = Color(0xFF8F8F8F),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                // Shown only for a non-null, non-blank message.
                dataLoadError?.takeIf { it.isNotBlank() }?.let { error ->
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = error,
                        style = typography.labelSmall,
                        color = Color(0xFFFFA726),
                        fontWeight = FontWeight.SemiBold
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))
                // The handler receives the displayed kW and charge percentage as values from this
                // composition, plus the holders it needs to reset the session and update the
                // sessions list.
                if (!isStartChargingMode) {
                    SecondaryButton(
                        text = "Stop Charging",
                        onClick = DashboardScreenDashboardScreenClosure3x2x1x6(
                            displayedCurrentKw,
                            displayedChargePercentage,
                            authManager,
                            activeEmail,
                            scope,
                            context,
                            chargingSessionStartedAtEpochMsState,
                            selectedStationNameState,
                            dashboardStatusState,
                            isChargingSessionActiveState,
                            isPadDetectionInProgressState,
                            isPadDetectedState,
                            isConnectingHardwareState,
                            padDetectionMessageState,
                            recentSessionsState
                        )
                    )
                } else {
                    // The label switches to the detecting text while detection runs; the handler
                    // gets the random source and the holders it writes the detection result into.
                    PrimaryButton(
                        text = if (isPadDetectionInProgress) "Detecting Pad..." else "Start Charging",
                        onClick = DashboardScreenDashboardScreenClosure3x2x1x7(
                            scope,
                            isPadDetectionInProgressState,
                            selectedStationNameState,
                            padDetectionMessageState,
                            isConnectingHardwareState,
                            isChargingSessionActiveState,
                            isPadDetectedState,
                            activeEmail,
                            padDetectionRandom,
                            authManager,
                            dashboardStatusState,
                            chargingSessionStartedAtEpochMsState
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        Text("CAR MONITORING VIDEO", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        // Fixed 240 dp frame; the image fills it with crop scaling, and a dark overlay keeps the
        // centred text readable.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .background(Color(0xFF141414))
        ) {
            // Enabled shows the decoded asset if there is one, otherwise the bundled drawable;
            // both get a lighter overlay (0.28 alpha) than the disabled state (0.55).
            if (isCameraEnabled) {
                if (customDashBitmap != null) {
                    Image(
                        bitmap = customDashBitmap.asImageBitmap(),
                        contentDescription = "Car Monitoring Preview",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.dashboard_car),
                        contentDescription = "Car Monitoring Preview",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.28f)))
            } else {
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.55f)))
            }

            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = if (isCameraEnabled) "CAMERA STREAM ENABLED" else "ENABLE CAR MONITORING VIDEO",
                    style = typography.titleSmall,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = if (isCameraEnabled) "Initial phase preview image is active." else "Tap enable to show current preview image.",
                    style = typography.bodySmall,
                    color = Color.LightGray
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Only flips local state; the flag is plain remember, so the camera starts
                // disabled again after recreation.
                Button(
                    onClick = { isCameraEnabled = !isCameraEnabled },
                    colors = ButtonDefaults.buttonColors(containerColor = if (isCameraEnabled) Color(0xFF2A2A2A) else PrimaryNeon)
                ) {
                    Text(
                        text = if (isCameraEnabled) "DISABLE CAMERA" else "ENABLE CAMERA",
                        style = typography.labelMedium,
                        color = if (isCameraEnabled) Color.White else Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        Text("CAR HEALTH", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        // Three rows of two cards, always read from dashboardStatus. Unlike the charge numbers
        // they are not zeroed in start mode, so they show the fallback or last fetched values.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(DarkSurface, RoundedCornerShape(4.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                HealthMetricCard("BATTERY TEMP", "${dashboardStatus.batteryTempC} C", Modifier.weight(1f))
                HealthMetricCard("MOTOR TEMP", "${dashboardStatus.motorTempC} C", Modifier.weight(1f))
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                HealthMetricCard("TIRE FL", "${dashboardStatus.tireFlPsi} PSI", Modifier.weight(1f))
                HealthMetricCard("TIRE FR", "${dashboardStatus.tireFrPsi} PSI", Modifier.weight(1f))
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                HealthMetricCard("TIRE RL", "${dashboardStatus.tireRlPsi} PSI", Modifier.weight(1f))
                HealthMetricCard("TIRE RR", "${dashboardStatus.tireRrPsi} PSI", Modifier.weight(1f))
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        Text("RECENT ENERGY SESSIONS", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        // The item count comes from a snapshot of recentSessions taken here. With a null key,
        // items are identified by position.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
            val sessionItems = recentSessions
            items(
                count = sessionItems.size,
                key = null,
                contentType = DashboardScreenDashboardScreenInvokeInlinedItemsDefaultClosure3x5x1x3(
                    DashboardScreenDashboardScreenInvokeInlinedItemsDefaultClosure3x5x1x1,
                    sessionItems
                ),
                itemContent = DashboardScreenDashboardScreenInvokeInlinedItemsDefaultClosure3x5x1x4(sessionItems).content
            )
        }

        // Extra space at the bottom so the last section can scroll clear of the screen edge.
        Spacer(modifier = Modifier.height(64.dp))
    }
}

/**
 * Fixed-width card for one session. The kWh value uses two decimals under the default locale, so
 * 22.4 shows as 22.40 and 14.75 stays 14.75.
 */
@Composable
internal fun EnergySessionCard(
    session: RecentEnergySession
) {
    Surface(
        modifier = Modifier
            .width(190.dp),
        color = DarkSurface
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = session.stationName,
                color = Color.White,
                style = typography.labelMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = session.sessionTime,
                color = Color.Gray,
                style = typography.labelSmall
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "${"%.2f".format(session.chargedKwh)} kWh",
                color = PrimaryNeon,
                style = typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Amount and duration share one line, for example ₹1820 • 26 min.
            Text(
                text = "₹${session.amountInr} • ${session.durationMinutes} min",
                color = Color.LightGray,
                style = typography.bodySmall
            )
        }
    }
}

/**
 * The caller's modifier is applied first, so a Row weight decides the width before the background
 * and padding are added.
 */
@Composable
private fun HealthMetricCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(Color(0xFF171717), RoundedCornerShape(3.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = Color.Gray,
            style = typography.labelSmall
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = value,
            color = Color.White,
            style = typography.titleSmall,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Gets the connecting flag out of the given holder; reading .value inside composition subscribes
 * the caller to changes.
 */
private fun readIsConnecting(isConnectingDelegate: MutableState<Boolean>): Boolean {
    return isConnectingDelegate.value
}

/**
 * Any write to .value schedules a recomposition of readers, as with every write helper below.
 */
private fun writeIsConnecting(isConnectingDelegate: MutableState<Boolean>, value: Boolean) {
    isConnectingDelegate.value = value
}

/**
 * Replaces the whole status object; a partial update has to go through copy first.
 */
private fun writeStatus(statusDelegate: MutableState<LiveDashboardStatus>, value: LiveDashboardStatus) {
    statusDelegate.value = value
}

private fun readStatus(statusDelegate: MutableState<LiveDashboardStatus>): LiveDashboardStatus {
    return statusDelegate.value
}

/**
 * Reads and writes of the sessions list swap the entire list, never single items.
 */
private fun readSessions(sessionsDelegate: MutableState<List<RecentEnergySession>>): List<RecentEnergySession> {
    return sessionsDelegate.value
}

private fun writeSessions(sessionsDelegate: MutableState<List<RecentEnergySession>>, value: List<RecentEnergySession>) {
    sessionsDelegate.value = value
}

/**
 * Station options are stored as a complete list.
 */
private fun readStationOptions(stationOptionsDelegate: MutableState<List<String>>): List<String> {
    return stationOptionsDelegate.value
}

private fun writeStationOptions(stationOptionsDelegate: MutableState<List<String>>, value: List<String>) {
    stationOptionsDelegate.value = value
}

/**
 * The selected station name, read or written directly on its holder.
 */
private fun readSelectedStationName(selectedStationNameDelegate: MutableState<String>): String {
    return selectedStationNameDelegate.value
}

private fun writeSelectedStationName(selectedStationNameDelegate: MutableState<String>, value: String) {
    selectedStationNameDelegate.value = value
}

/**
 * The dropdown's expanded flag.
 */
private fun readStationMenuExpanded(stationMenuExpandedDelegate: MutableState<Boolean>): Boolean {
    return stationMenuExpandedDelegate.value
}

private fun writeStationMenuExpanded(stationMenuExpandedDelegate: MutableState<Boolean>, value: Boolean) {
    stationMenuExpandedDelegate.value = value
}

/**
 * The camera preview flag.
 */
private fun readIsCameraEnabled(isCameraEnabledDelegate: MutableState<Boolean>): Boolean {
    return isCameraEnabledDelegate.value
}

private fun writeIsCameraEnabled(isCameraEnabledDelegate: MutableState<Boolean>, value: Boolean) {
    isCameraEnabledDelegate.value = value
}

/**
 * The warning holder here is a non-null String, unlike the nullable dataLoadError in
 * DashboardScreen.
 */
private fun readLiveDataWarning(liveDataWarningDelegate: MutableState<String>): String {
    return liveDataWarningDelegate.value
}

private fun writeLiveDataWarning(liveDataWarningDelegate: MutableState<String>, value: String) {
    liveDataWarningDelegate.value = value
}

/**
 * The start time is nullable; null is a valid value to store.
 */
private fun readChargingStartedAt(chargingStartedAtDelegate: MutableState<Long?>): Long? {
    return chargingStartedAtDelegate.value
}

private fun writeChargingStartedAt(chargingStartedAtDelegate: MutableState<Long?>, value: Long?) {
    chargingStartedAtDelegate.value = value
}

/**
 * The session-active flag read by the polling effect's key.
 */
private fun readIsChargingSessionStarted(isChargingSessionStartedDelegate: MutableState<Boolean>): Boolean {
    return isChargingSessionStartedDelegate.value
}

private fun writeIsChargingSessionStarted(isChargingSessionStartedDelegate: MutableState<Boolean>, value: Boolean) {
    isChargingSessionStartedDelegate.value = value
}

/**
 * The flag that marks pad detection as running.
 */
private fun readIsPadDetectionRunning(isPadDetectionRunningDelegate: MutableState<Boolean>): Boolean {
    return isPadDetectionRunningDelegate.value
}

private fun writeIsPadDetectionRunning(isPadDetectionRunningDelegate: MutableState<Boolean>, value: Boolean) {
    isPadDetectionRunningDelegate.value = value
}

/**
 * The pad-detected flag that, together with the session flag, leaves start mode.
 */
private fun readIsPadDetected(isPadDetectedDelegate: MutableState<Boolean>): Boolean {
    return isPadDetectedDelegate.value
}

private fun writeIsPadDetected(isPadDetectedDelegate: MutableState<Boolean>, value: Boolean) {
    isPadDetectedDelegate.value = value
}

/**
 * The status message shown under the station line.
 */
private fun readPadDetectionMessage(padDetectionMessageDelegate: MutableState<String>): String {
    return padDetectionMessageDelegate.value
}

private fun writePadDetectionMessage(padDetectionMessageDelegate: MutableState<String>, value: String) {
    padDetectionMessageDelegate.value = value
}

/**
 * Placeholder card shown while the first poll runs. Its title alpha moves between 0.35 and 1 in
 * 850 ms each way, reversing, so one full pulse takes 1.7 s; reading pulseAlpha.value in
 * composition redraws the title on every animation frame.
 */
@Composable
private fun ConnectingHardwareCard() {
    val pulseTransition = rememberInfiniteTransition(label = "connectingPulse")
    val pulseAlpha = pulseTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(850),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulseAlpha",
    )

    Column(modifier = Modifier.fillMaxWidth().background(DarkSurface).padding(18.dp)) {
        Text(
            text = "CONNECTING TO HARDWARE",
            style = typography.labelSmall,
            color = PrimaryNeon.copy(alpha = pulseAlpha.value),
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "Reading pad presence, charging state, and car health signals...",
            style = typography.bodySmall,
            color = Color.LightGray,
        )
    }
}
