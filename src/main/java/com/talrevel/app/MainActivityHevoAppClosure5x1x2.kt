/*
 * Supplies the exit transition for navigation destinations. It holds no state, and every call
 * ignores the scope and returns the same 180 ms fade-out.
 */
package com.talrevel.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object MainActivityHevoAppClosure5x1x2 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // The 180 ms fade-out is 40 ms shorter than the 220 ms fade-in object.
        return fadeOut(animationSpec = tween(180))
    }
}
