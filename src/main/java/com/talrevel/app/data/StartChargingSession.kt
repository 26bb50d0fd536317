/*
 * Starts a charging session for an email through the start_charging_session RPC, returning false
 * when unconfigured, when the email is blank or when the result is not true.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SupabaseDatabase.startSession(
    email: String,
    stationName: String,
    activeCarModel: String?
): Boolean = withContext(Dispatchers.IO) {
    if (!isConfigured()) return@withContext false
    if (email.isBlank()) return@withContext false

    // A blank station name becomes "ELECTRODOCK HUB"; a null car model makes JSONObject.put drop
    // that key.
    val params = JSONObject()
        .put("p_email", email.trim())
        .put("p_station_name", stationName.ifBlank { "ELECTRODOCK HUB" }.trim())
        .put("p_active_car_model", activeCarModel?.trim())
        .toString()

    val response = rpc("start_charging_session", params) ?: return@withContext false
    toBooleanResult(response) == true
}
