/*
 * Fetches the wireless telemetry feed for one email through the get_wireless_telemetry_feed RPC
 * and turns each row into a WirelessTelemetryEvent. An unconfigured database, a blank email or an
 * unusable response returns an empty list.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SupabaseDatabase.loadWirelessTelemetry(email: String): List<WirelessTelemetryEvent> =
    withContext(Dispatchers.IO) {
        if (!isConfigured()) return@withContext emptyList()
        if (email.isBlank()) return@withContext emptyList()

        val params = JSONObject()
            .put("p_email", email.trim())
            .toString()

        val response = rpc("get_wireless_telemetry_feed", params) ?: return@withContext emptyList()
        val rows = toJsonArrayOrNull(response) ?: return@withContext emptyList()

        buildList {
            for (i in 0 until rows.length()) {
                // Non-object entries are dropped; absent fields become "--:--:--", "NO_DATA" and
                // "--", and highlight stays false unless the row sets it.
                val row = rows.optJSONObject(i) ?: continue
                add(
                    WirelessTelemetryEvent(
                        eventTime = row.optString("event_time", "--:--:--"),
                        eventCode = row.optString("event_code", "NO_DATA"),
                        eventValue = row.optString("event_value", "--"),
                        highlight = row.optBoolean("highlight", false)
                    )
                )
            }
        }
    }
