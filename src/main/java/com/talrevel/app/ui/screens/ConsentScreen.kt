/*
 * Builds the first-run setup screen, where the user confirms their stored identity, picks a
 * vehicle from a fixed list and must accept data terms before continuing. All UI state lives in
 * remembered Compose state: the terms checkbox, a submitting flag, whether the dropdown is open
 * and the chosen model. Pressing the button first records the model locally through AuthManager.
 * It then launches submitConsent, which registers the model as primary on the backend. That call
 * reports back through success and error callbacks, and only success calls onConsentAgreed.
 * EVModelPlaceholderBox draws the image panel near the top.
 */
package com.talrevel.app.ui.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import com.talrevel.app.R
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.SupabaseDatabase
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.DarkSurface
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography
import kotlinx.coroutines.launch

/**
 * Entry point for the consent step; onConsentAgreed is invoked only after the backend reports the
 * vehicle saved, so the caller decides where to navigate next and a failure leaves the user here
 * with a Toast.
 */
@Composable
fun ConsentScreen(
    onConsentAgreed: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps a single AuthManager across recompositions, so the button handler and
    // submitConsent both work with the same instance built from the current LocalContext.
    val authManager = remember { AuthManager(context) }
    val scope = rememberCoroutineScope()
    // Not remembered, so stored user data is read again on every recomposition; a null result
    // makes the identity box fall back to its placeholder texts.
    val userData = authManager.getUserData()
    
    // acceptedTerms gates the submit handler and drives the button and label colours; the button
    // itself stays enabled, so this flag is the real guard.
    var acceptedTerms by remember { mutableStateOf(false) }
    // True from the first accepted tap until one of submitConsent's callbacks runs; it blocks
    // repeat submissions and switches the button label.
    var isSubmitting by remember { mutableStateOf(false) }

    // Rebuilt on each recomposition; its order is the dropdown order, and index 0 becomes the
    // initial selection below.
    val supportedModels = listOf(
        EVModel("TESLA MODEL S PLAID", "100 kWh", "542 KM", "800V DC"),
        EVModel("PORSCHE TAYCAN TURBO", "93 kWh", "450 KM", "800V DC"),
        EVModel("AUDI E-TRON GT", "93 kWh", "488 KM", "800V DC"),
        EVModel("LUCID AIR SAPPHIRE", "118 kWh", "687 KM", "900V DC"),
        EVModel("RIVIAN R1T QUAD", "135 kWh", "528 KM", "400V DC"),
        EVModel("RIMAC NEVERA", "120 kWh", "490 KM", "730V DC")
    )

    var isDropdownExpanded by remember { mutableStateOf(false) }
    // remember captures the first entry only once; afterwards only a menu item's onClick changes
    // it, and the trigger text and the three spec cells all read from it.
    var selectedModel by remember { mutableStateOf(supportedModels[0]) }

    // The outer 24dp padding frames a vertically scrollable column, so the stacked boxes remain
    // reachable when they are taller than the screen.
    Box(modifier = Modifier.fillMaxSize().background(DarkBackground).padding(24.dp)) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
        ) {
            // PAGE HEADER
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "ELECTRODOCK",
                    style = typography.titleMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
                Text(
                    text = "INITIAL SETUP",
                    style = typography.labelSmall,
                    color = Color.Gray
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            // EV MODEL VISUALIZATION ZONE
            AnimatedVisibility(
                visible = true,
                enter = fadeIn(animationSpec = tween(280)) + slideInVertically(
                    initialOffsetY = { 20 },
                    animationSpec = tween(280)
                )
            ) {
                // The enter transition pairs a 280 ms fade with a 280 ms slide; the initialOffsetY
                // lambda ignores the measured height and always starts 20 px lower.
                EVModelPlaceholderBox(modifier = Modifier.fillMaxWidth())
            }

            Spacer(modifier = Modifier.height(24.dp))

            // USER INFORMATION BOX (IDENTITY VERIFICATION)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DarkSurface)
                    .padding(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Left Vertical Line indicator
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .height(120.dp)
                        .background(PrimaryNeon)
                )

                // The 4dp bar has a fixed 120dp height, so it does not stretch or shrink with the
                // text column beside it.
                Spacer(modifier = Modifier.width(16.dp))

                Column {
                    Text(
                        text = "IDENTITY VERIFICATION",
                        style = typography.labelSmall,
                        color = Color.Gray
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Full Name Field
                    Text(text = "FULL NAME", style = typography.labelSmall, color = PrimaryNeon, fontSize = 10.sp)
                    // The fallback is already upper case, so uppercase() only changes real names,
                    // e.g. a stored "Ana Ruiz" shows as "ANA RUIZ".
                    Text(
                        text = (userData?.getFullName() ?: "UNKNOWN USER").uppercase(),
                        style = typography.bodyMedium,
                        color = Color.White
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // Email Display
                    Text(text = "EMAIL ADDRESS", style = typography.labelSmall, color = Color.Gray, fontSize = 10.sp)
                    // Same pattern as the name: the stored email, or the placeholder when no user
                    // data exists, shown in upper case.
                    Text(
                        text = (userData?.email ?: "UNKNOWN@MAIL.EXAMPLE").uppercase(),
                        style = typography.bodyMedium,
                        color = Color.White
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // Phone Number Field
                    Text(text = "PHONE NUMBER", style = typography.labelSmall, color = Color.Gray, fontSize = 10.sp)
                    // A missing phone number shows the zero-filled placeholder; uppercase() leaves
                    // digits unchanged.
                    Text(
                        text = (userData?.phoneNumber ?: "+00 000 000 0000").uppercase(),
                        style = typography.bodyMedium,
                        color = Color.White
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // TARGET VEHICLE SPECS BOX
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DarkSurface)
                    .padding(16.dp)
            ) {
                Text(text = "TARGET VEHICLE", style = typography.labelSmall, color = Color.Gray)
                Spacer(modifier = Modifier.height(8.dp))

                // Custom Dropdown trigger container
                Box {
                    // The Box stacks the trigger row and the menu, so DropdownMenu anchors to this
                    // container; tapping the row only opens the menu, and it closes on dismiss or
                    // on an item click.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF0A0A0A))
                            .clickable { isDropdownExpanded = true }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = selectedModel.name,
                            style = typography.titleMedium,
                            color = Color.White
                        )
                        Icon(
                            Icons.Default.KeyboardArrowDown,
                            contentDescription = "Dropdown",
                            tint = Color.Gray
                        )
                    }

                    // Custom Drop Menu
                    DropdownMenu(
                        expanded = isDropdownExpanded,
                        onDismissRequest = { isDropdownExpanded = false },
                        modifier = Modifier
                            .background(DarkSurface)
                            .fillMaxWidth(0.85f)
                    ) {
                        // One item per supported model, each showing the name and a summary line;
                        // choosing an item replaces selectedModel and closes the menu in the same
                        // handler.
                        supportedModels.forEach { model ->
                            DropdownMenuItem(
                                text = {
                                    Column {
                                        Text(text = model.name, color = Color.White, fontWeight = FontWeight.Bold, style = typography.labelMedium)
                                        // For the first list entry this renders "100 kWh // 542 KM
                                        // RANGE // 800V DC", with the literal word RANGE inserted
                                        // after the range value.
                                        Text(text = "${model.capacity} // ${model.range} RANGE // ${model.voltage}", color = Color.Gray, style = typography.labelSmall)
                                    }
                                },
                                onClick = {
                                    selectedModel = model
                                    isDropdownExpanded = false
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Static Parameters display
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // weight(1f) on all three cells splits the width left after the two 8dp
                    // spacers equally; a 320dp row gives (320 − 16) / 3 ≈ 101.3dp per cell.
                    Box(modifier = Modifier.weight(1f).background(Color(0xFF0A0A0A)).padding(12.dp)) {
                        Column {
                            Text(text = "CAPACITY", color = Color.Gray, fontSize = 10.sp)
                            Text(text = selectedModel.capacity, color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    Box(modifier = Modifier.weight(1f).background(Color(0xFF0A0A0A)).padding(12.dp)) {
                        Column {
                            Text(text = "MAX RANGE", color = Color.Gray, fontSize = 10.sp)
                            Text(text = selectedModel.range, color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    Box(modifier = Modifier.weight(1f).background(Color(0xFF0A0A0A)).padding(12.dp)) {
                        Column {
                            Text(text = "VOLTAGE", color = Color.Gray, fontSize = 10.sp)
                            Text(text = selectedModel.voltage, color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // DATA PERMISSIONS & PRIVACY BOX
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DarkSurface)
                    .padding(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    tint = PrimaryNeon
                )
                Spacer(modifier = Modifier.width(16.dp))
                Column {
                    Text(text = "DATA PERMISSIONS & PRIVACY", style = typography.labelSmall, color = Color.White)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "By initializing sync, you authorize ELECTRODOCK to access vehicle telemetry including battery state... encrypted using AES-256.",
                        style = typography.bodySmall,
                        color = Color.Gray
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Mandatory Checkbox
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Toggling only updates acceptedTerms in memory; nothing is stored until
                        // the button is pressed with the box checked.
                        Checkbox(
                            checked = acceptedTerms,
                            onCheckedChange = { acceptedTerms = it },
                            colors = CheckboxDefaults.colors(
                                checkedColor = PrimaryNeon,
                                uncheckedColor = Color.DarkGray
                            )
                        )
                        Text(
                            text = "I ACCEPT THE DATA PROCESSING TERMS",
                            style = typography.labelSmall,
                            color = Color.Gray,
                            fontSize = 10.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // INITIALIZE SYNC SUBMIT BUTTON
            Button(
                onClick = {
                    if (acceptedTerms && !isSubmitting) {
                        // Set before any other work, so a second tap during the same submission
                        // fails the !isSubmitting check; only submitConsent's callbacks set it
                        // back to false.
                        isSubmitting = true
                        // Register the selected vehicle as the active model
                        val activeModelName = selectedModel.name.trim()
                        // These two local calls run synchronously, before the coroutine launches,
                        // and do not wait for or depend on the backend result; the model is added
                        // before it is marked active.
                        authManager.addCarModel(activeModelName)
                        authManager.setActiveCarModel(activeModelName)

                        // Both callbacks clear isSubmitting; only success calls onConsentAgreed,
                        // while a failed submitConsent shows its error and stays on this screen.
                        scope.launch {
                            // The rememberCoroutineScope job is cancelled when this screen leaves
                            // composition; the callbacks run inside that coroutine, where they
                            // reset the flag and either navigate or show a Toast.
                            submitConsent(
                                authManager = authManager,
                                vehicleModel = activeModelName,
                                onSuccess = {
                                    isSubmitting = false
                                    onConsentAgreed()
                                },
                                onError = { message ->
                                    isSubmitting = false
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                                }
                            )
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (acceptedTerms) PrimaryNeon else Color.DarkGray
                )
            ) {
                // The label depends only on isSubmitting and its colour only on acceptedTerms, so
                // an unchecked box shows a grey button that ignores taps.
                Text(
                    text = if (isSubmitting) "INITIALIZING..." else "AGREE & INITIALIZE SYNC ->",
                    style = typography.labelMedium,
                    color = if (acceptedTerms) Color.Black else Color.Gray,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp
                )
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

// EV model visualization zone: the blueprint image on a dark panel.
@Composable
private fun EVModelPlaceholderBox(modifier: Modifier = Modifier) {
    // A fixed 180dp height keeps the panel the same size on every screen; the drawable fills it
    // inside a 24dp inset and is centred.
    Box(modifier = modifier.height(180.dp).background(DarkSurface), contentAlignment = Alignment.Center) {
        Image(painter = painterResource(R.drawable.blueprint_car), contentDescription = "EV model", modifier = Modifier.fillMaxSize().padding(24.dp))
    }
}

// Registers the chosen model as the signed-in account's primary vehicle on the backend.
private suspend fun submitConsent(
    authManager: AuthManager,
    vehicleModel: String,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    // The email comes from AuthManager's stored user data at call time, not from the values shown
    // on screen; orEmpty turns a null into a String for the call.
    val email = authManager.getUserData()?.email.orEmpty()
    // runCatching wraps any exception thrown by the backend call in a failed Result, so it reaches
    // onError instead of ending the launched coroutine; makePrimary = true asks for this model as
    // the account's primary vehicle.
    val saved = runCatching { SupabaseDatabase.addUserCarModel(email, vehicleModel, makePrimary = true) }
    // Three outcomes: a true result calls onSuccess; a false result has no exception and reports
    // "Vehicle not registered"; a thrown exception becomes false through getOrDefault and reports
    // its message, or the same default text if the message is null.
    if (saved.getOrDefault(false)) onSuccess() else onError(saved.exceptionOrNull()?.message ?: "Vehicle not registered")
}
