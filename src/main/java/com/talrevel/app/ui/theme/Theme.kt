/*
 * Wraps content in MaterialTheme with one fixed dark color scheme and the shared typography.
 * Outside layout previews, it also paints the status bar to match the background.
 */
package com.talrevel.app.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Only these roles come from the palette; every other role keeps the darkColorScheme default.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryNeon,
    onPrimary = Color.Black,
    background = DarkBackground,
    onBackground = TextPrimary,
    surface = DarkSurface,
    onSurface = TextPrimary,
    surfaceVariant = DarkSurfaceElevated,
    onSurfaceVariant = TextSecondary
)

@Composable
fun ElectroDockTheme(
    content: @Composable () -> Unit
) {
    // There is no light or dynamic variant, so the scheme ignores the system setting.
    val colorScheme = DarkColorScheme
    val view = LocalView.current
    
    // This is skipped in editor previews, whose view is not backed by a real Activity window.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the window colors are reapplied on
        // every recomposition of the theme.
        SideEffect {
            // The view's context must itself be an Activity, or this cast throws.
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.background.toArgb()
            // Setting this to false keeps light status-bar icons, readable on the dark background.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}
