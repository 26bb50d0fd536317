/*
 * Loads every station's live slot status through the get_station_live_status RPC, which takes no
 * parameters, and maps each row to a StationLiveStatus. A missing configuration, a null response
 * or a non-array response gives an empty list.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SupabaseDatabase.loadStations(): List<StationLiveStatus> =
    withContext(Dispatchers.IO) {
        if (!isConfigured()) return@withContext emptyList()

        val response = rpc("get_station_live_status") ?: return@withContext emptyList()
        val rows = toJsonArrayOrNull(response) ?: return@withContext emptyList()

        buildList {
            for (i in 0 until rows.length()) {
                val row = rows.optJSONObject(i) ?: continue
                val totalSlots = row.optInt("total_slots", 0)
                // Missing counts default to 0; with total 4 and occupied 6 the derived free count
                // is clamped to 0 rather than -2.
                val occupiedSlots = row.optInt("occupied_slots", 0)
                // Derive free slots from the totals when the row does not report them
                val freeSlots = row.optInt("free_slots", (totalSlots - occupiedSlots).coerceAtLeast(0))

                // Capacity is clamped to 0..100, so 150 kW becomes 100, and a missing position
                // defaults to 0.0, 0.0.
                add(
                    StationLiveStatus(
                        stationName = row.optString("station_name", "UNKNOWN HUB"),
                        latitude = row.optDouble("latitude", 0.0),
                        longitude = row.optDouble("longitude", 0.0),
                        capacityKw = row.optInt("capacity_kw", 0).coerceIn(0, 100),
                        totalSlots = totalSlots,
                        occupiedSlots = occupiedSlots,
                        freeSlots = freeSlots
                    )
                )
            }
        }
    }
