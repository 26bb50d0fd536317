/*
 * Checks AuthManager's stored account under Robolectric. It covers the consent reset on each
 * login, vehicle matching, clearing on logout, reading older preference keys, and UserData's
 * fallbacks for the primary car and full name. Each test builds its own AuthManager on a fresh
 * Robolectric application, so the only stored preferences are those the test writes itself.
 */
package com.talrevel.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val authManager = AuthManager(context)
    private val user = UserData("Asha", "Rao", "demo@example.com", "+91", listOf("Tesla Model 3", "Hyundai Ioniq 5"))

    @Test
    fun eachLoginAsksForConsentAgain() {
        // A second setLoggedIn after consent resets consent to false and makes the first car
        // active again.
        authManager.setLoggedIn(user)
        authManager.setConsentCompleted(true)
        authManager.setLoggedIn(user)
        assertTrue(authManager.isLoggedIn())
        assertFalse(authManager.isConsentCompleted())
        assertEquals("Tesla Model 3", authManager.getUserData()!!.activeCarModel)
    }

    @Test
    fun vehiclesAreMatchedWithoutCaseAndUnknownOnesLeaveTheActiveCar() {
        authManager.setLoggedIn(user)
        // Added names are trimmed and compared without case, so a known car or a blank name leaves
        // the list as it was, while a new name is appended in trimmed form.
        assertEquals(user.carModels, authManager.addCarModel(" tesla model 3 ")!!.carModels)
        assertEquals(user.carModels, authManager.addCarModel("  ")!!.carModels)
        assertEquals(user.carModels + "Kia EV6", authManager.addCarModel(" Kia EV6 ")!!.carModels)

        // A case-insensitive match keeps the stored spelling, and an unknown name leaves the
        // previous active car unchanged.
        assertEquals("Hyundai Ioniq 5", authManager.setActiveCarModel("HYUNDAI IONIQ 5")!!.activeCarModel)
        assertEquals("Hyundai Ioniq 5", authManager.setActiveCarModel("Unknown Car")!!.activeCarModel)
    }

    @Test
    fun logoutClearsTheAccountAndTheChargingFlags() {
        authManager.setLoggedIn(user)
        authManager.setChargingSessionState(isActive = true, isPadDetected = true)
        authManager.logout()
        assertNull(authManager.getUserData())
        // Without a stored account, addCarModel returns null instead of a user.
        assertNull(authManager.addCarModel("Kia EV6"))
        assertFalse(authManager.isChargingSessionActive())
        assertFalse(authManager.isChargingPadDetected())
    }

    @Test
    fun olderStoredKeysStillGiveTheAccount() {
        context.getSharedPreferences("hevo_auth_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("is_logged_in", true)
            .putString("full_name", "Ravi Kumar Shah")
            .putString("car_model", "Tata Nexon EV")
            .apply()
        // With only the older keys, the full name splits at its first space into first and last
        // name. The single car model becomes a one-item list and is also the primary car.
        val stored = authManager.getUserData()!!
        assertEquals("Ravi", stored.firstName)
        assertEquals("Kumar Shah", stored.lastName)
        assertEquals(listOf("Tata Nexon EV"), stored.carModels)
        assertEquals("Tata Nexon EV", stored.getPrimaryCarModel())
    }

    @Test
    fun primaryCarFallsBackFromABlankActiveModel() {
        // A blank active model falls back to the first car, an empty car list gives Unknown
        // Vehicle, and empty names give UNKNOWN.
        assertEquals("Tesla Model 3", user.copy(activeCarModel = " ").getPrimaryCarModel())
        assertEquals("Unknown Vehicle", user.copy(carModels = emptyList()).getPrimaryCarModel())
        assertEquals("UNKNOWN", UserData("", "", "", "", emptyList()).getFullName())
    }
}
