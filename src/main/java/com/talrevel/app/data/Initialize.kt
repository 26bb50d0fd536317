/*
 * Returns the stations from fetchStationsWithLiveSlots, called on the IO dispatcher.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SupabaseDatabase.initializeStations(): List<StationLiveStatus> = withContext(Dispatchers.IO) {
    fetchStationsWithLiveSlots()
}
