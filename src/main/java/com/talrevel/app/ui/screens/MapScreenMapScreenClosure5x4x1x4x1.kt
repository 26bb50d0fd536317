/*
 * Each time it is invoked, it passes the held bottom-sheet state and false to
 * setMapShowBottomSheet.
 */
package com.talrevel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class MapScreenMapScreenClosure5x4x1x4x1(
    private val showBottomSheetState: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        setMapShowBottomSheet(showBottomSheetState, false)
    }
}
