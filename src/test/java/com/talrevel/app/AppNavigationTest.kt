/*
 * Runs the app under Robolectric against the test backend. It checks which screen each start state
 * opens, that the bottom tabs switch screens, and that the offline notice follows network
 * callbacks. Each test resets the backend's data, reports a validated network, launches
 * MainActivity and waits for texts to appear, because screens load asynchronously.
 */
package com.talrevel.app

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import com.talrevel.app.TestBackend.tapIgniteSystems
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppNavigationTest {
    @get:Rule
    val compose = TestBackend.composeRule()

    /**
     * Runs after every test, passing or failing, so no activity from one test stays open into the
     * next.
     */
    @After
    fun tearDown() = compose.closeApp()

    @Before
    fun setUp() {
        // Reloaded before each test, so data changed by one test never reaches another.
        TestBackend.reset()
        TestBackend.setNetworkValidated(true)
    }

    private fun launch() = TestBackend.launchApp()

    @Test
    fun welcomeLeadsToLogin() {
        launch()
        compose.tapIgniteSystems()
        compose.awaitText("PILOT ACCESS")
        // The welcome path ends on the login form, where the bottom tabs are absent.
        compose.onNodeWithText("Dashboard").assertDoesNotExist()
    }

    @Test
    fun signedInWithoutConsentStartsOnConsent() {
        TestBackend.signIn(consented = false)
        launch()
        compose.awaitText("INITIAL SETUP")
        compose.onNodeWithText("Dashboard").assertDoesNotExist()
    }

    @Test
    fun consentedAccountStartsOnDashboardAndEachTabOpensItsScreen() {
        TestBackend.signIn()
        launch()
        compose.awaitText("CURRENT CHARGE STATE")
        compose.awaitText("Dashboard")
        // Checks that the start screen's tab is the selected one, not merely present.
        compose.onNodeWithText("Dashboard").assertIsSelected()

        compose.onNodeWithText("Map").performClick()
        compose.awaitText("BENGALURU GRID")
        compose.onNodeWithText("Map").assertIsSelected()

        compose.onNodeWithText("Profile").performClick()
        compose.awaitText("PILOT PROFILE")

        compose.onNodeWithText("Support").performClick()
        for (text in listOf("AVAILABILITY", "RESPONSE PRIORITY", "FLEET ACCESS", "SUPPORT PRINCIPLES", "03. CLEAR ACTIONS")) {
            compose.awaitText(text)
        }

        compose.onNodeWithText("Dashboard").performClick()
        compose.awaitText("CURRENT CHARGE STATE")
    }

    @Test
    fun offlineNoticeFollowsTheNetworkCallback() {
        TestBackend.signIn()
        launch()
        val notice = "OFFLINE: CHECK YOUR INTERNET CONNECTION"
        compose.awaitText("CURRENT CHARGE STATE")
        compose.onNodeWithText(notice).assertDoesNotExist()
        // The capability change is sent to the registered callbacks through Robolectric's shadow,
        // and the notice appears after the next recomposition.
        TestBackend.setNetworkValidated(false)
        compose.awaitText(notice)
        TestBackend.setNetworkValidated(true)
        compose.onNodeWithText(notice).assertDoesNotExist()
    }
}
