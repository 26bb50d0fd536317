package com.talrevel.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import com.talrevel.app.data.AuthManager
import com.talrevel.app.data.UserData
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The backend stand-in that stubs/backend/start.sh brings up, reloaded with its demo rows per test. */
object TestBackend {
    const val EMAIL = "demo@example.com"
    const val PASSCODE = "2468"
    val demoUser = UserData("Asha", "Rao", EMAIL, "+91 98450 12345", listOf("Tesla Model 3", "Hyundai Ioniq 5"))

    /** A compose rule whose effects resume on the main thread, as on a device, not on the thread that answered. */
    @OptIn(ExperimentalTestApi::class)
    fun composeRule() = createEmptyComposeRule(StandardTestDispatcher(TestCoroutineScheduler()))

    /** Waits, letting the clock run, until a node shows the text; the work behind screens is asynchronous. */
    fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) {
        waitForIdle()
        // Fails once 15 s pass with no node showing the text.
        waitUntil(15_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Clicks a node wherever it lies in its scrolling screen (scrolling would wait on the paused test clock). */
    fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    fun ComposeTestRule.tapIgniteSystems() {
        awaitText("IGNITE SYSTEMS")
        onNodeWithText("IGNITE SYSTEMS").tap()
    }

    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    /** Starts the app as the launcher does; closeApp() ends it after the test. */
    fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

    fun launchedActivity(action: (MainActivity) -> Unit) = launched.last().onActivity(action)

    /** Lets running transitions end, then closes the app, so that the next test starts idle. */
    fun ComposeTestRule.closeApp() {
        // 2 s of clock covers the running transitions before the scenarios close.
        mainClock.advanceTimeBy(2_000)
        launched.forEach { it.close() }
        launched.clear()
        waitForIdle()
    }

    /** From a fresh start: welcome, then the login form filled in and sent. */
    fun ComposeTestRule.signInThroughLogin(email: String, passcode: String) {
        tapIgniteSystems()
        awaitText("SIGN IN")
        submitLogin(email, passcode)
    }

    fun ComposeTestRule.submitLogin(email: String, passcode: String) {
        if (email.isNotEmpty()) onNodeWithText("EMAIL").performTextInput(email)
        if (passcode.isNotEmpty()) onNodeWithText("PASSCODE").performTextInput(passcode)
        onNodeWithText("SIGN IN").performClick()
    }

    fun reset() {
        // restart identity resets the sequences so the demo rows get the same ids in every test.
        // cascade also empties tables that refer to these.
        sql("truncate users, user_vehicles, stations, charging_sessions, telemetry_events restart identity cascade", "stubs/backend/demo.sql")
    }

    /** Runs SQL in the stand-in's database, with each value bound as a psql variable (:'name'), and returns psql's unaligned output. */
    fun sql(command: String, file: String? = null, values: Map<String, String> = emptyMap()): String {
        // -q quiets notices, -A gives unaligned output, -t prints rows only, and -X skips psqlrc
        // so local settings cannot change the output. ON_ERROR_STOP makes psql exit non-zero at
        // the first failing statement.
        val args = mutableListOf("psql", "-qAtX", "-v", "ON_ERROR_STOP=1", "-h", File(".backend/pg").absolutePath, "-p", "54329", "-U", "postgres")
        values.forEach { (name, value) -> args += listOf("-v", "$name=$value") }
        // The command is read from stdin before the file runs, so reset truncates before the demo
        // rows load.
        args += listOf("-f", "-")
        if (file != null) args += listOf("-f", file)
        val process = ProcessBuilder(args).redirectErrorStream(true).start()
        // Closing stdin ends the first script so psql moves on to the file.
        process.outputStream.bufferedWriter().use { it.write(command) }
        // Output is read in full before waitFor, so psql cannot block on a full pipe.
        val output = process.inputStream.bufferedReader().readText().trim()
        // On failure this throws with psql's combined output as the message.
        check(process.waitFor() == 0) { output }
        return output
    }

    /** Stores the demo account as signed in, as the login screen does, optionally with consent given. */
    fun signIn(consented: Boolean = true): AuthManager {
        val authManager = AuthManager(ApplicationProvider.getApplicationContext())
        authManager.setLoggedIn(demoUser)
        authManager.setConsentCompleted(consented)
        return authManager
    }

    /** Sets whether the device's active network has validated internet access. */
    fun setNetworkValidated(validated: Boolean) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (validated) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // activeNetwork must be non-null, or notifying the callbacks below throws.
        val network = connectivityManager.activeNetwork
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities)
        // Setting capabilities notifies no one on its own, so the registered callbacks are called
        // directly, as a real change would do.
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onCapabilitiesChanged(network!!, capabilities) }
    }
}
