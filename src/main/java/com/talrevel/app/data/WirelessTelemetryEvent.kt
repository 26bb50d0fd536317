package com.talrevel.app.data

/**
 * Data class for wireless telemetry events
 */
data class WirelessTelemetryEvent(
    val eventTime: String,
    val eventCode: String,
    val eventValue: String,
    val highlight: Boolean
)
