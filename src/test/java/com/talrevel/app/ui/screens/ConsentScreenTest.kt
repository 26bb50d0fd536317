/*
 * Drives the real app through the consent step that follows sign-in, reading the outcome from the
 * UI, from AuthManager's stored flags and directly from the backend tables. A successful agreement
 * must mark consent complete, store the last picked model as the active car, make it the primary
 * vehicle on the backend and leave the onboarding screens off the back stack. When the backend
 * cannot register the vehicle, the screen shows a toast and consent stays incomplete.
 */
package com.talrevel.app.ui.screens

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.talrevel.app.TestBackend
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import com.talrevel.app.TestBackend.tap
import com.talrevel.app.TestBackend.signInThroughLogin
import com.talrevel.app.data.AuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsentScreenTest {
    @get:Rule
    val compose = TestBackend.composeRule()

    /**
     * A getter, so every read builds a fresh AuthManager and sees what the app has stored by then.
     */
    private val authManager get() = AuthManager(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = compose.closeApp()

    @Before
    fun signInThroughLogin() {
        TestBackend.reset()
        TestBackend.launchApp()
        compose.signInThroughLogin(TestBackend.EMAIL, TestBackend.PASSCODE)
        compose.awaitText("INITIAL SETUP")
    }

    @Test
    fun agreeingRegistersTheModelAndOpensTheDashboardForGood() {
        // Without the terms box ticked the button does nothing.
        compose.onNodeWithText("AGREE & INITIALIZE SYNC ->").tap()
        compose.onNodeWithText("INITIAL SETUP").assertExists()
        assertFalse(authManager.isConsentCompleted())

        // The single toggleable node is the terms box; only after it is ticked does the agree
        // button act.
        compose.onNode(isToggleable()).tap()
        compose.onNodeWithText("TESLA MODEL S PLAID").tap()
        // Two models are picked one after the other, and the assertions below expect the later
        // one, LUCID AIR SAPPHIRE, to win.
        compose.onNodeWithText("LUCID AIR SAPPHIRE").performClick()
        compose.onNodeWithText("AGREE & INITIALIZE SYNC ->").tap()
        compose.awaitText("CURRENT CHARGE STATE")

        assertTrue(authManager.isConsentCompleted())
        assertEquals("LUCID AIR SAPPHIRE", authManager.getUserData()!!.activeCarModel)
        assertEquals(
            "LUCID AIR SAPPHIRE",
            TestBackend.sql("select model_name from user_vehicles where is_primary")
        )

        // Onboarding is gone from the back stack: back leaves the app.
        var finishing = false
        TestBackend.launchedActivity { activity ->
            activity.onBackPressedDispatcher.onBackPressed()
            // isFinishing is true only if the back press left the activity itself, so no consent
            // or login screen was left beneath the dashboard.
            finishing = activity.isFinishing
        }
        assertTrue(finishing)
    }

    @Test
    fun aRefusedRegistrationStaysOnConsent() {
        // The backend no longer knows the signed-in account, so it registers no vehicle.
        TestBackend.sql("update users set email = 'moved@example.com' where email = :'email'", values = mapOf("email" to TestBackend.EMAIL))
        compose.onNode(isToggleable()).tap()
        compose.onNodeWithText("AGREE & INITIALIZE SYNC ->").tap()
        // The toast text is the only sign of the refusal, so the test waits for it before checking
        // the screen.
        compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Vehicle not registered" }

        compose.awaitText("AGREE & INITIALIZE SYNC ->")
        compose.onNodeWithText("INITIAL SETUP").assertExists()
        assertFalse(authManager.isConsentCompleted())
    }
}
