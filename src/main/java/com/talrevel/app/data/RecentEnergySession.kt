/*
 * Holds one charging session's time text, station, kWh charged, whole-rupee amount and minutes.
 */
package com.talrevel.app.data

data class RecentEnergySession(
    val sessionTime: String,
    val stationName: String,
    val chargedKwh: Double,
    val amountInr: Int,
    val durationMinutes: Int
)
