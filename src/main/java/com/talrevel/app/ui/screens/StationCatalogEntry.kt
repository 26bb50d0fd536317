/*
 * Immutable value for one station: its coordinates, capacity in kilowatts, total and free slot
 * counts, zone, address and two text lists.
 */
package com.talrevel.app.ui.screens

internal data class StationCatalogEntry(
    val name: String,
    val lat: Double,
    val lng: Double,
    val capacityKw: Int,
    val totalSlots: Int,
    val freeSlots: Int,
    val zone: String,
    val address: String,
    val amenities: List<String>,
    val nearbyPlaces: List<String>
)
