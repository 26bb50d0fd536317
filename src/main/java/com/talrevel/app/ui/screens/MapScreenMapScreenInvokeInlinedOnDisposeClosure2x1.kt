/*
 * When the effect is disposed, it calls onPause and then onDetach on the held osmdroid MapView, in
 * that order.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import org.osmdroid.views.MapView

class MapScreenMapScreenInvokeInlinedOnDisposeClosure2x1(
    private val mapView: MapView
) : DisposableEffectResult {

    override fun dispose() {
        mapView.onPause()
        mapView.onDetach()
    }
}
