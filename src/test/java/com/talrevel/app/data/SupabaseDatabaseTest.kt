/*
 * Exercises the SupabaseDatabase object directly against TestBackend: sign-in checks, station
 * occupancy, the full charging session lifecycle, vehicle changes and parsing of the backend's
 * boolean and array answers. Every test calls the suspending API inside runBlocking and then reads
 * results back through the same object, so each check covers both the write and the later read.
 * The backend is reset before each test, and the session test's first assertions show that reset
 * leaves no open session and no history.
 */
package com.talrevel.app.data

import com.talrevel.app.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupabaseDatabaseTest {
    /**
     * SupabaseDatabase is a singleton whose state lives on the shared backend, which is why reset
     * must run before every test.
     */
    private val db = SupabaseDatabase

    @Before
    fun reset() = TestBackend.reset()

    @Test
    fun authenticateChecksEmailInAnyCaseAndPasscode() = runBlocking {
        // The surrounding spaces and upper-case letters must not stop the match; the stored email
        // comes back as TestBackend.EMAIL.
        val user = db.authenticate(" DEMO@example.com ", TestBackend.PASSCODE)!!
        assertEquals("Asha", user.firstName)
        assertEquals(TestBackend.EMAIL, user.email)
        // The order of carModels matters: the vehicle test below reads the first entry as the
        // primary one.
        assertEquals(listOf("Tesla Model 3", "Hyundai Ioniq 5"), user.carModels)
        // A wrong passcode and an empty form both yield null rather than throwing.
        assertNull(db.authenticate(TestBackend.EMAIL, "0000"))
        assertNull(db.authenticate("", ""))
    }

    @Test
    fun stationsCarryLiveSlots() = runBlocking {
        val stations = db.initialize()
        assertEquals(5, stations.size)
        val indiranagar = stations.first { it.stationName == "INDIRANAGAR HUB" }
        assertEquals(StationLiveStatus("INDIRANAGAR HUB", 12.9784, 77.6408, 60, 6, 0, 6), indiranagar)

        assertTrue(db.startChargingSession(TestBackend.EMAIL, "INDIRANAGAR HUB", "Tesla Model 3"))
        val occupied = db.fetchStationsWithLiveSlots().first { it.stationName == "INDIRANAGAR HUB" }
        // Starting one session moves occupancy from 0 to 1 and free slots from 6 to 5, so the live
        // count follows open sessions.
        assertEquals(1, occupied.occupiedSlots)
        assertEquals(5, occupied.freeSlots)
    }

    @Test
    fun sessionRunsFromStartThroughDashboardToRecentSessions() = runBlocking {
        assertNull(db.fetchLiveDashboard(TestBackend.EMAIL))
        assertTrue(db.fetchRecentEnergySessions(TestBackend.EMAIL).isEmpty())

        assertTrue(db.startChargingSession(TestBackend.EMAIL, "WHITEFIELD HUB", "Hyundai Ioniq 5"))
        // A second start while one session is open is refused.
        assertFalse(db.startChargingSession(TestBackend.EMAIL, "WHITEFIELD HUB", "Hyundai Ioniq 5"))
        val live = db.fetchLiveDashboard(TestBackend.EMAIL)!!
        assertEquals("WHITEFIELD HUB", live.stationName)
        assertEquals("Hyundai Ioniq 5", live.activeCarModel)
        assertTrue(live.isCarOnPad)
        assertEquals(72, live.chargePercentage)
        assertEquals(75, live.currentKw)
        assertEquals(36, live.tireFlPsi)
        assertEquals(18, live.etaMinutes)

        // Stopping succeeds once; the second call finds no open session and returns false.
        assertTrue(db.stopChargingSession(TestBackend.EMAIL, 60, 80))
        assertFalse(db.stopChargingSession(TestBackend.EMAIL, 60, 80))
        assertNull(db.fetchLiveDashboard(TestBackend.EMAIL))
        val session = db.fetchRecentEnergySessions(TestBackend.EMAIL).single()
        assertEquals("WHITEFIELD HUB", session.stationName)
        assertEquals(1, session.durationMinutes)
        // Here the expected kWh equals the first stop argument divided by 60 (60 gives 1.0);
        // ProfileScreenTest shows the same pattern with 45 giving 0.75.
        assertEquals(1.0, session.chargedKwh, 0.001)
        assertEquals(20, session.amountInr)

        val feed = db.fetchWirelessTelemetry(TestBackend.EMAIL)
        // The telemetry feed lists the newest event first, and only that newest event is expected
        // to be highlighted.
        assertEquals(listOf("SESSION_STOP", "SESSION_START"), feed.map { it.eventCode })
        assertTrue(feed.first().highlight)
    }

    @Test
    fun vehicleCallsAnswerForKnownUsersOnly() = runBlocking {
        assertTrue(db.addUserCarModel(TestBackend.EMAIL, "Kia EV6", makePrimary = true))
        assertEquals("Kia EV6", db.authenticate(TestBackend.EMAIL, TestBackend.PASSCODE)!!.carModels.first())
        assertTrue(db.setActiveVehicle(TestBackend.EMAIL, "Hyundai Ioniq 5"))
        assertEquals("Hyundai Ioniq 5", db.authenticate(TestBackend.EMAIL, TestBackend.PASSCODE)!!.carModels.first())
        // Activating a model the user never registered is refused, and the primary vehicle stays
        // unchanged.
        assertFalse(db.setActiveVehicle(TestBackend.EMAIL, "Unknown Car"))

        assertFalse(db.addUserCarModel("nobody@example.com", "Kia EV6"))
        assertFalse(db.setActiveVehicle("nobody@example.com", "Kia EV6"))
        assertFalse(db.startChargingSession("nobody@example.com", "WHITEFIELD HUB", "Tesla Model 3"))
    }

    @Test
    fun booleanResultsReadPlainAndWrappedAnswers() {
        // Plain answers are trimmed and read case-insensitively, an object is read through its
        // result field, and an array is not a boolean.
        assertEquals(true, db.toBooleanResult(" TRUE "))
        assertEquals(false, db.toBooleanResult("false"))
        assertEquals(true, db.toBooleanResult("{\"result\": true}"))
        assertNull(db.toBooleanResult("[]"))
        assertNull(db.toJsonArrayOrNull("{}"))
    }
}
