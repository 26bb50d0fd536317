/*
 * Fixed opaque ARGB palette that Theme.kt maps onto its dark Material color roles.
 */
package com.talrevel.app.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryNeon = Color(0xFF52F6CF)
val DarkBackground = Color(0xFF111111)
val DarkSurface = Color(0xFF1C1C1C)
val DarkSurfaceElevated = Color(0xFF242424)
val TextPrimary = Color(0xFFFFFFFF)
val TextSecondary = Color(0xFF9E9E9E)
val DarkDivider = Color(0xFF2C2C2C)
