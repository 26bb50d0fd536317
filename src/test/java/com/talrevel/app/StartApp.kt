package com.talrevel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric, which is its host here: the device reports a validated
 * network, MainActivity is launched as the launcher does, the texts of the first screen are
 * printed and a screenshot is saved to target/start-screen.png.
 * Run with `mvn test -Dtest=StartApp` (see README); surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = TestBackend.composeRule()

    @Test
    fun start() {
        TestBackend.setNetworkValidated(true)
        TestBackend.launchApp()
        compose.awaitText("IGNITE SYSTEMS")
        // Runs the clock 3 s so entry animations finish before texts are printed and the
        // screenshot is taken.
        compose.mainClock.advanceTimeBy(3_000)
        // Uses the unmerged tree so texts inside merged nodes such as buttons are printed one by
        // one.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println("SCREEN TEXT: $it") }
        TestBackend.launchedActivity { activity ->
            val root = activity.window.decorView
            // The window must already be laid out. A zero width or height makes createBitmap
            // throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("SCREENSHOT: target/start-screen.png")
        compose.closeApp()
    }
}
