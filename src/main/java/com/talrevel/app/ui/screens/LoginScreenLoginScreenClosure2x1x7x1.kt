/*
 * Runs as a suspending block that takes a coroutine scope. It reads the credentials from their
 * states, waits for SupabaseDatabase.authenticate, then clears the loading flag and branches on
 * whether user data came back.
 */
package com.talrevel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.SupabaseDatabase

import kotlinx.coroutines.CoroutineScope

// Authenticates the entered credentials and either stores the session or shows a notice.
internal class LoginScreenLoginScreenClosure2x1x7x1(
    private val context: Context,
    private val onLoginSuccess: () -> Unit,
    private val emailState: MutableState<String>,
    private val passcodeState: MutableState<String>,
    private val isLoadingState: MutableState<Boolean>,
    private val inlineNoticeState: MutableState<String?>,
    private val inlineNoticeColorState: MutableState<Color>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        val email = getLoginEmail(emailState).trim()
        val passcode = getLoginPasscode(passcodeState)

        val userData = SupabaseDatabase.authenticate(email, passcode)

        // This runs before the branch, so the loading flag ends false whether the login succeeds
        // or is denied.
        setIsLoading(isLoadingState, false)

        if (userData != null) {

            // The session is stored before the notice is cleared and before onLoginSuccess runs.
            AuthManager(context).setLoggedIn(userData)

            setInlineNotice(inlineNoticeState, null)

            onLoginSuccess()

        } else {

            setInlineNotice(inlineNoticeState, "Entry denied: user not found")

            setInlineNoticeColor(inlineNoticeColorState, Color(0xFFFF8A80))
        }
    }
}
