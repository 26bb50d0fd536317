/*
 * Loads the recent charging sessions for one email through the get_recent_energy_sessions RPC on
 * the IO dispatcher and maps each JSON row to a RecentEnergySession. An unconfigured database, a
 * blank email, a null response or a non-array response each yield an empty list.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SupabaseDatabase.loadRecentEnergySessions(email: String): List<RecentEnergySession> =
    withContext(Dispatchers.IO) {
        if (!isConfigured()) return@withContext emptyList()
        if (email.isBlank()) return@withContext emptyList()

        // The email is trimmed, so surrounding whitespace is never sent to the RPC.
        val params = JSONObject()
            .put("p_email", email.trim())
            .toString()

        val response = rpc("get_recent_energy_sessions", params) ?: return@withContext emptyList()
        val rows = toJsonArrayOrNull(response) ?: return@withContext emptyList()

        buildList {
            for (i in 0 until rows.length()) {
                // Array entries that are not objects are skipped, so the list can be shorter than
                // the array; missing fields fall back to placeholders such as "--", "UNKNOWN HUB"
                // and 0.
                val row = rows.optJSONObject(i) ?: continue
                add(
                    RecentEnergySession(
                        sessionTime = row.optString("session_time", "--"),
                        stationName = row.optString("station_name", "UNKNOWN HUB"),
                        chargedKwh = row.optDouble("charged_kwh", 0.0),
                        amountInr = row.optInt("amount_inr", 0),
                        durationMinutes = row.optInt("duration_minutes", 0)
                    )
                )
            }
        }
    }
