/*
 * Keeps login state, the user's profile, the car list and charging flags in one private
 * SharedPreferences file. setLoggedIn writes a full profile and resets consent. getUserData reads
 * the profile back, falling back to older single-value keys and placeholder strings. addCarModel
 * and setActiveCarModel change the car list and then return a fresh getUserData read. Writes use
 * apply, so they reach disk later, but later reads in the same process see them at once.
 */
package com.talrevel.app.data

import android.content.Context

class AuthManager(context: Context) {

    private val prefs = context.getSharedPreferences("hevo_auth_prefs", Context.MODE_PRIVATE)

    /**
     * Stores car models as one string joined with "||", which getUserData splits on. The active
     * car defaults to the first model, or null when the list is empty.
     */
    fun setLoggedIn(user: UserData) {
        prefs.edit()
            .putBoolean("is_logged_in", true)
            .putBoolean("consent_completed", false)
            .putString("first_name", user.firstName)
            .putString("last_name", user.lastName)
            .putString("email", user.email)
            .putString("phone_number", user.phoneNumber)
            .putString("car_models", user.carModels.joinToString("||"))
            .putString("active_car_model", user.activeCarModel ?: user.carModels.firstOrNull())
            .apply()
    }

    fun setConsentCompleted(isCompleted: Boolean) {
        prefs.edit().putBoolean("consent_completed", isCompleted).apply()
    }

    fun isLoggedIn(): Boolean = prefs.getBoolean("is_logged_in", false)

    fun isConsentCompleted(): Boolean = prefs.getBoolean("consent_completed", false)

    fun getUserData(): UserData? {
        // Returns null whenever the login flag is unset, even if profile keys remain.
        if (!isLoggedIn()) return null

        // Defaults come from the "full_name" and "car_model" keys when the newer keys are missing
        val legacyFullName = prefs.getString("full_name", "UNKNOWN") ?: "UNKNOWN"
        // Example: full_name "first middle last" gives first name "first" and last name "middle
        // last". A single word gives last name "USER", and a missing key gives "UNKNOWN" and
        // "USER".
        val nameParts = legacyFullName.split(" ").filter { it.isNotBlank() }
        val fallbackFirstName = nameParts.firstOrNull() ?: "UNKNOWN"
        val fallbackLastName = nameParts.drop(1).joinToString(" ").ifBlank { "USER" }

        val storedCars = prefs.getString("car_models", null)
        val carModels = when {
            // Blank pieces are dropped, so "A||||B" gives the list A, B.
            !storedCars.isNullOrBlank() -> storedCars.split("||").filter { it.isNotBlank() }
            else -> listOf(prefs.getString("car_model", "Unknown Vehicle") ?: "Unknown Vehicle")
        }

        val activeCar = prefs.getString("active_car_model", null)

        return UserData(
            firstName = prefs.getString("first_name", fallbackFirstName) ?: fallbackFirstName,
            lastName = prefs.getString("last_name", fallbackLastName) ?: fallbackLastName,
            email = prefs.getString("email", "UNKNOWN") ?: "UNKNOWN",
            phoneNumber = prefs.getString("phone_number", "+00 000 000 0000") ?: "+00 000 000 0000",
            carModels = if (carModels.isEmpty()) listOf("Unknown Vehicle") else carModels,
            activeCarModel = activeCar
        )
    }

    /**
     * Trims the name and returns current data unchanged for a blank name. A case-insensitive match
     * keeps the existing list, and the active car changes only if none was set.
     */
    fun addCarModel(modelName: String): UserData? {
        val current = getUserData() ?: return null
        val normalized = modelName.trim()
        if (normalized.isBlank()) return current

        val existing = current.carModels.any { it.equals(normalized, ignoreCase = true) }
        val updatedCars = if (existing) current.carModels else current.carModels + normalized
        val updatedActive = current.activeCarModel ?: updatedCars.firstOrNull()
        prefs.edit()
            .putString("car_models", updatedCars.joinToString("||"))
            .putString("active_car_model", updatedActive)
            .apply()

        // Reads back through getUserData so the caller gets the same fallbacks as any other read.
        return getUserData()
    }

    fun setActiveCarModel(modelName: String): UserData? {
        val current = getUserData() ?: return null
        // Stores the list's own spelling, so "model x" selects "Model X". An unknown name writes
        // nothing and returns the current data.
        val found = current.carModels.firstOrNull { it.equals(modelName, ignoreCase = true) } ?: return current
        prefs.edit().putString("active_car_model", found).apply()
        return getUserData()
    }

    fun setChargingSessionState(isActive: Boolean, isPadDetected: Boolean) {
        prefs.edit()
            .putBoolean(KEY_CHARGING_SESSION_ACTIVE, isActive)
            .putBoolean(KEY_CHARGING_PAD_DETECTED, isPadDetected)
            .apply()
    }

    fun isChargingSessionActive(): Boolean = prefs.getBoolean(KEY_CHARGING_SESSION_ACTIVE, false)

    fun isChargingPadDetected(): Boolean = prefs.getBoolean(KEY_CHARGING_PAD_DETECTED, false)

    fun logout() {
        // Removes every key in the file, including consent, charging flags and the older name and
        // car keys.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_CHARGING_PAD_DETECTED = "charging_pad_detected"
        private const val KEY_CHARGING_SESSION_ACTIVE = "charging_session_active"
    }
}
