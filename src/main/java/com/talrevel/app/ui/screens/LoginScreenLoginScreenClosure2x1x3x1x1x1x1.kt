/*
 * Passes each received text value, with the held email state, to setLoginEmail, so every input
 * change goes through that setter.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginScreenLoginScreenClosure2x1x3x1x1x1x1(
    private val emailState: MutableState<String>
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        setLoginEmail(emailState, value)
    }
}
