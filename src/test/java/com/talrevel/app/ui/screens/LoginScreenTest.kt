/*
 * Covers the login screen reached from the start screen, checking both what the screen shows and
 * what AuthManager stores. A correct passcode must save the account and move on to the consent
 * step, while an empty form or a wrong passcode keeps the user on the sign-in screen with the same
 * denial message and nothing stored.
 */
package com.talrevel.app.ui.screens

import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.talrevel.app.TestBackend
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import com.talrevel.app.TestBackend.submitLogin
import com.talrevel.app.TestBackend.tapIgniteSystems
import com.talrevel.app.data.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule
    val compose = TestBackend.composeRule()

    /**
     * A fresh AuthManager on each read, so assertions see the state stored after the login
     * attempt.
     */
    private val authManager get() = AuthManager(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = compose.closeApp()

    @Before
    fun openLogin() {
        TestBackend.reset()
        TestBackend.launchApp()
        compose.tapIgniteSystems()
        compose.awaitText("SIGN IN")
    }

    @Test
    fun rightPasscodeStoresTheAccountAndOpensConsent() {
        // The padded, mixed-case email must still match; the stored email comes back in the
        // canonical form.
        compose.submitLogin(" Demo@Example.com ", TestBackend.PASSCODE)
        compose.awaitText("INITIAL SETUP")
        val stored = authManager.getUserData()!!
        assertEquals(TestBackend.EMAIL, stored.email)
        // The primary model is the first in the account's list, Tesla Model 3 here.
        assertEquals("Tesla Model 3", stored.getPrimaryCarModel())
        assertFalse(authManager.isConsentCompleted())
    }

    @Test
    fun wrongPasscodeOrEmptyFormIsDenied() {
        compose.submitLogin("", "")
        compose.awaitText("Entry denied: user not found")

        compose.submitLogin(TestBackend.EMAIL, "1357")
        // A wrong passcode gives the same message as an unknown user, so the screen does not show
        // which of the two was wrong.
        compose.awaitText("SIGN IN")
        compose.onNodeWithText("Entry denied: user not found").assertExists()
        compose.onNodeWithText("PILOT ACCESS").assertExists()
        assertFalse(authManager.isLoggedIn())
        compose.onNodeWithText("INITIAL SETUP").assertDoesNotExist()
    }
}
