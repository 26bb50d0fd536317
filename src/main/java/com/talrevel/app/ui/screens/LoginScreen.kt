/*
 * Draws the sign-in screen: a cropped background image, a header and a form that fade and slide in
 * once after first composition, email and passcode fields, a sign-in button and an optional notice
 * line. The form values, the loading flag and the notice text and colour live in remembered
 * MutableState holders, which the top-level get and set helpers read and write. A sign-in click
 * sets the loading flag and clears the notice. It then launches a block in the screen's coroutine
 * scope, passing it the context, the onAuthenticated callback and all five holders.
 */
package com.talrevel.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.talrevel.app.R
import com.talrevel.app.ui.components.PrimaryButton
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography
import kotlinx.coroutines.launch

/**
 * Reads or writes a holder passed in as a parameter. Any code holding the same MutableState
 * therefore sees and changes the same value.
 */
internal fun getLoginEmail(emailDelegate: MutableState<String>): String {
    return emailDelegate.value
}

internal fun setLoginEmail(emailDelegate: MutableState<String>, value: String) {
    emailDelegate.value = value
}

internal fun getLoginPasscode(passcodeDelegate: MutableState<String>): String {
    return passcodeDelegate.value
}

internal fun setLoginPasscode(passcodeDelegate: MutableState<String>, value: String) {
    passcodeDelegate.value = value
}

internal fun setIsLoading(isLoadingDelegate: MutableState<Boolean>, value: Boolean) {
    isLoadingDelegate.value = value
}

internal fun setInlineNotice(inlineNoticeDelegate: MutableState<String?>, value: String?) {
    inlineNoticeDelegate.value = value
}

internal fun setInlineNoticeColor(inlineNoticeColorDelegate: MutableState<Color>, value: Color) {
    inlineNoticeColorDelegate.value = value
}

/**
 * Each entry into composition starts with empty fields, no notice and a gray notice colour,
 * because all state is remembered only for this composition.
 */
@Composable
fun LoginScreen(
    onAuthenticated: () -> Unit
) {
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves composition, which
    // also stops a sign-in still in flight.
    val scope = rememberCoroutineScope()
    // Kept as MutableState objects rather than delegated properties, so the holders themselves can
    // be handed to the helpers and the sign-in block.
    val emailState = remember { mutableStateOf("") }
    val passcodeState = remember { mutableStateOf("") }
    val isLoadingState = remember { mutableStateOf(false) }
    val inlineNoticeState = remember { mutableStateOf<String?>(null) }
    val inlineNoticeColorState = remember { mutableStateOf(Color.Gray) }
    // Starts false and flips to true after the first composition, so AnimatedVisibility sees a
    // change and plays its enter transition. Starting true would show the content without any
    // animation.
    var showContent by remember { mutableStateOf(false) }
    // Keyed on Unit, it runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { showContent = true }

    Box(modifier = Modifier.fillMaxSize().background(DarkBackground)) {
        Image(
            painter = painterResource(R.drawable.auth_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
            Spacer(modifier = Modifier.height(48.dp))
            // The header enters over 300 ms and the form below over 420 ms, so the form finishes
            // arriving after the header.
            AnimatedVisibility(
                visible = showContent,
                enter = fadeIn(animationSpec = tween(300)) + slideInVertically(
                    animationSpec = tween(300),
                    initialOffsetY = LoginScreenLoginScreenClosure2x1x1
                )
            ) {
                Column {
                    Text(text = "ELECTRODOCK", style = typography.labelSmall, color = PrimaryNeon)
                    Text(text = "PILOT ACCESS", style = typography.headlineMedium, color = Color.White)
                }
            }
            Spacer(modifier = Modifier.height(32.dp))
            AnimatedVisibility(
                visible = showContent,
                enter = fadeIn(animationSpec = tween(420)) + slideInVertically(
                    animationSpec = tween(420),
                    initialOffsetY = LoginScreenLoginScreenClosure2x1x2
                )
            ) {
                Column {
                    OutlinedTextField(
                        value = getLoginEmail(emailState),
                        onValueChange = LoginScreenLoginScreenClosure2x1x3x1x1x1x1(emailState),
                        label = { Text("EMAIL") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The transformation only masks what is drawn; the passcode state still holds
                    // the typed characters as plain text.
                    OutlinedTextField(
                        value = getLoginPasscode(passcodeState),
                        onValueChange = LoginScreenLoginScreenClosure2x1x3x1x2x1x1(passcodeState),
                        label = { Text("PASSCODE") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // While loading, the label changes and the check in onClick ignores further
                    // clicks.
                    PrimaryButton(
                        text = if (isLoadingState.value) "Verifying..." else "Sign In",
                        onClick = {
                            if (!isLoadingState.value) {
                                // Set on the click itself, before the launch, so a second click
                                // arriving before the coroutine runs is already rejected.
                                setIsLoading(isLoadingState, true)
                                // Clears the previous attempt's notice so it does not stay on
                                // screen while the new attempt runs.
                                setInlineNotice(inlineNoticeState, null)
                                scope.launch(
                                    block = LoginScreenLoginScreenClosure2x1x7x1(
                                        context,
                                        onAuthenticated,
                                        emailState,
                                        passcodeState,
                                        isLoadingState,
                                        inlineNoticeState,
                                        inlineNoticeColorState
                                    )
                                )
                            }
                        }
                    )
                    // Shown only when the notice is non-null, in the colour held by its own state,
                    // which defaults to gray.
                    inlineNoticeState.value?.let { notice ->
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(text = notice, style = typography.bodySmall, color = inlineNoticeColorState.value)
                    }
                }
            }
        }
    }
}
