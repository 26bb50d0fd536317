package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SupabaseDatabase.initialize(): List<StationLiveStatus> = withContext(Dispatchers.IO) {
    fetchStationsWithLiveSlots()
}
