/*
 * Stops the current charging session for an email through the stop_charging_session RPC, with the
 * same false-on-failure rules as starting one.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SupabaseDatabase.stopSession(
    email: String,
    currentKw: Int,
    chargePercentage: Int
): Boolean = withContext(Dispatchers.IO) {
    if (!isConfigured()) return@withContext false
    if (email.isBlank()) return@withContext false

    // Inputs are clamped before sending: -5 kW goes out as 0 and a charge of 120 as 100.
    val params = JSONObject()
        .put("p_email", email.trim())
        .put("p_current_kw", currentKw.coerceAtLeast(0))
        .put("p_charge_percentage", chargePercentage.coerceIn(0, 100))
        .toString()

    val response = rpc("stop_charging_session", params) ?: return@withContext false
    toBooleanResult(response) == true
}
