/*
 * Holds one dashboard reading that cannot be changed. As a data class it compares by value, and
 * copy produces changed snapshots.
 */
package com.talrevel.app.data

data class LiveDashboardStatus(
    val stationName: String,
    val activeCarModel: String,
    val isCarOnPad: Boolean,
    val chargePercentage: Int,
    val currentKw: Int,
    val batteryTempC: Int,
    val motorTempC: Int,
    val tireFlPsi: Int,
    val tireFrPsi: Int,
    val tireRlPsi: Int,
    val tireRrPsi: Int,
    val etaMinutes: Int
)
