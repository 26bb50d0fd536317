/*
 * Immutable value holding a station's map point, separate latitude and longitude, kilowatt
 * capacity, slot text, full flag, zone, address and lists.
 */
package com.talrevel.app.ui.screens

import org.osmdroid.util.GeoPoint

data class WirelessStation(
    val name: String,
    val location: GeoPoint,
    val lat: Double,
    val lng: Double,
    val capacityKw: Int,
    val slots: String,
    val isFull: Boolean,
    val zone: String,
    val address: String,
    val amenities: List<String>,
    val nearbyPlaces: List<String>
)
