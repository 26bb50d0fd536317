/*
 * Shows the signed-in user's profile, vehicle list, wireless telemetry and a log-out button in one
 * scrolling column. The account is read from AuthManager once, at first composition, and changes
 * afterwards only when a vehicle row is tapped. Telemetry is fetched from the backend for the
 * account's email inside a LaunchedEffect. Tapping an inactive vehicle updates local storage and
 * the screen at once, then sends the change to the backend in a coroutine.
 */
package com.talrevel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.SupabaseDatabase
import com.talrevel.app.data.WirelessTelemetryEvent
import com.talrevel.app.ui.components.SecondaryButton
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.DarkSurface
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    onLoggedOut: () -> Unit
) {
    val context = LocalContext.current
    // Remembered, so recompositions reuse one AuthManager for this screen.
    val authManager = remember { AuthManager(context) }
    val scope = rememberCoroutineScope()
    // Read only once, so a change stored elsewhere while this screen stays composed is not picked
    // up.
    var userData by remember { mutableStateOf(authManager.getUserData()) }
    var telemetry by remember { mutableStateOf<List<WirelessTelemetryEvent>>(emptyList()) }
    val email = userData?.email.orEmpty()

    // Keyed on email: it reruns when the email changes and cancels any fetch still running for the
    // old one.
    LaunchedEffect(email) {
        // Until the fetch returns, the list stays empty, so the empty-telemetry message shows in
        // the meantime.
        telemetry = SupabaseDatabase.fetchWirelessTelemetry(email)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBackground)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Text("PILOT PROFILE", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        Column(modifier = Modifier.fillMaxWidth().background(DarkSurface).padding(16.dp)) {
            Text(userData?.getFullName()?.uppercase() ?: "UNKNOWN USER", style = typography.titleMedium, color = Color.White)
            Text(userData?.email ?: "--", style = typography.bodyMedium, color = Color.LightGray)
            Text(userData?.phoneNumber ?: "--", style = typography.bodyMedium, color = Color.LightGray)
        }

        Spacer(modifier = Modifier.height(24.dp))
        Text("VEHICLES", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        // Compared with == against each row, so only an exact string match is marked active.
        // AuthManagerTest shows this value falls back to the first car when the active model is
        // blank.
        val activeModel = userData?.getPrimaryCarModel()
        // No stored account gives no vehicle rows.
        userData?.carModels.orEmpty().forEach { model ->
            val isActive = model == activeModel
            // The active row is highlighted and not clickable, so tapping it sends nothing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
                    .background(if (isActive) PrimaryNeon.copy(alpha = 0.15f) else DarkSurface)
                    .clickable(enabled = !isActive) {
                        // Switched locally first, then on the backend for the signed-in account.
                        userData = authManager.setActiveCarModel(model)
                        // Launched in the screen's scope, so it is cancelled if the screen leaves
                        // composition before it finishes; its result is not read.
                        scope.launch { SupabaseDatabase.setActiveVehicle(email, model) }
                    }
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(model, style = typography.bodyMedium, color = Color.White)
                if (isActive) Text("ACTIVE", style = typography.labelSmall, color = PrimaryNeon)
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        Text("WIRELESS TELEMETRY", style = typography.labelSmall, color = PrimaryNeon, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        if (telemetry.isEmpty()) {
            Text("No telemetry recorded yet.", style = typography.bodySmall, color = Color.Gray)
        }
        // Highlighted events show their code and value in the accent colour; the time always stays
        // gray.
        telemetry.forEach { event ->
            val color = if (event.highlight) PrimaryNeon else Color.LightGray
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(event.eventTime, style = typography.labelSmall, color = Color.Gray)
                Text(event.eventCode, style = typography.labelSmall, color = color)
                Text(event.eventValue, style = typography.labelSmall, color = color)
            }
        }

        Spacer(modifier = Modifier.height(32.dp))
        // Logout runs before onLoggedOut, so whatever the callback shows next finds the stored
        // account already cleared.
        SecondaryButton(
            text = "Log Out",
            onClick = {
                authManager.logout()
                onLoggedOut()
            }
        )
        Spacer(modifier = Modifier.height(32.dp))
    }
}
