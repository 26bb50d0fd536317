/*
 * Holds a station's coordinates, kW capacity and slot counts; freeSlots is stored, not computed
 * from the others.
 */
package com.talrevel.app.data

data class StationLiveStatus(
    val stationName: String,
    val latitude: Double,
    val longitude: Double,
    val capacityKw: Int,
    val totalSlots: Int,
    val occupiedSlots: Int,
    val freeSlots: Int
)
