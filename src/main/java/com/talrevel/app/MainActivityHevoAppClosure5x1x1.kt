/*
 * Supplies the enter transition for navigation destinations. It holds no state, and every call
 * ignores the scope and returns the same 220 ms fade-in.
 */
package com.talrevel.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object MainActivityHevoAppClosure5x1x1 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // tween(220) takes the incoming screen's alpha up to full over 220 milliseconds, using the
        // tween's default easing.
        return fadeIn(animationSpec = tween(220))
    }
}
