/*
 * Checks that the map screen merges the backend's stations with the app's built-in catalog and
 * opens a station sheet when its marker is tapped. Markers are osmdroid overlays inside an Android
 * view, so the test finds the MapView in the activity's view tree and sends raw touch events
 * rather than Compose clicks. A station known only to the backend must fall back to city-wide
 * default details.
 */
package com.talrevel.app.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrevel.app.TestBackend
import com.talrevel.app.TestBackend.awaitText
import com.talrevel.app.TestBackend.closeApp
import com.talrevel.app.TestBackend.tap
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    @get:Rule
    val compose = TestBackend.composeRule()

    @After
    fun tearDown() = compose.closeApp()

    @Before
    fun openMap() {
        TestBackend.reset()
        TestBackend.signIn()
        TestBackend.launchApp()
        compose.awaitText("Map")
        compose.onNodeWithText("Map").performClick()
        compose.awaitText("BENGALURU GRID")
    }

    /**
     * Depth-first search through the view tree that returns the first MapView found, or null if
     * there is none.
     */
    private fun findMapView(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMapView(view.getChildAt(it)) }
        else -> null
    }

    /** Centres the map on the station's marker and taps it, as a finger would. */
    private fun tapMarker(stationName: String) {
        TestBackend.launchedActivity { activity ->
            val mapView = findMapView(activity.window.decorView)!!
            val marker = mapView.overlays.filterIsInstance<Marker>().first { it.title == stationName }
            // The marker is centred first so it lies inside the visible map before its pixel
            // position is read.
            mapView.controller.setCenter(marker.position)
            // Drawing once after recentring makes the projection match the new centre before
            // toPixels is read.
            mapView.draw(Canvas(Bitmap.createBitmap(mapView.width, mapView.height, Bitmap.Config.ARGB_8888)))
            // The pointer's tip sits on the station, so tap a little above it.
            val point = mapView.projection.toPixels(marker.position, Point())
            val y = point.y - 8f
            val downAt = SystemClock.uptimeMillis()
            mapView.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt, MotionEvent.ACTION_DOWN, point.x.toFloat(), y, 0))
            // DOWN and UP at the same point 50 ms apart make a short tap that the marker overlay
            // can treat as a click.
            mapView.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt + 50, MotionEvent.ACTION_UP, point.x.toFloat(), y, 0))
            // Idling the main looper lets the posted tap handling run, and the sheet open, before
            // the test checks for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    @Test
    fun backendStationsMergeWithTheCatalogAndOpenTheirSheet() {
        // 15 catalog stations; the backend adds SARJAPUR HUB and replaces four catalog entries.
        compose.awaitText("16 STATIONS TRACKED")

        tapMarker("KORAMANGALA HUB")
        compose.awaitText("STATION INTEL")
        for (text in listOf("KORAMANGALA HUB", "SOUTH CORE", "3/3 SLOTS FREE", "50 kW", "80 FEET ROAD, KORAMANGALA",
                "COORDINATES: 12.9352, 77.6245", "FORUM NEXUS")) {
            compose.onNodeWithText(text).assertExists()
        }

        compose.onNodeWithText("NAVIGATE VIA NAV SCREEN").tap()
        compose.waitForIdle()
        // Navigating away closes the sheet, so the next marker tap starts from a map with no sheet
        // open.
        compose.onNodeWithText("STATION INTEL").assertDoesNotExist()

        // A station only the backend knows gets the city grid's defaults.
        tapMarker("SARJAPUR HUB")
        compose.awaitText("BENGALURU CITY GRID")
        // The defaults include the slot count, 2/2, and coordinates given as LAT/LNG rather than
        // the COORDINATES line shown for catalog stations.
        compose.onNodeWithText("2/2 SLOTS FREE").assertExists()
        compose.onNodeWithText("LAT 12.9081, LNG 77.6870").assertExists()
    }
}
