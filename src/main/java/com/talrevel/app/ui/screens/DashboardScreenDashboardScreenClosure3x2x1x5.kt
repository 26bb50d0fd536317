/*
 * Renders the station picker inside an exposed dropdown menu box, using three shared states: the
 * menu's open flag, the selected name and the station list. The anchor text and each menu item
 * read and write those same holders, so any other code that reads the selected name sees a choice
 * as soon as it is made here.
 */
package com.talrevel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talrevel.app.ui.theme.typography

// The station picker: an anchor showing the selected station and a menu of the available ones.
@OptIn(ExperimentalMaterial3Api::class)
internal class DashboardScreenDashboardScreenClosure3x2x1x5(
    private val showStationMenuState: MutableState<Boolean>,
    private val selectedStationNameState: MutableState<String>,
    private val availableStationsState: MutableState<List<String>>
) {
    /**
     * Reads all three states during composition, so a change to any of them recomposes the picker.
     * A blank selection shows the placeholder label instead of an empty anchor.
     */
    val content: @Composable ExposedDropdownMenuBoxScope.() -> Unit = {
        Text(
            text = selectedStationNameState.value.ifBlank { "SELECT STATION" },
            style = typography.labelMedium,
            color = Color.White,
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                .fillMaxWidth()
                .background(Color(0xFF0A0A0A))
                .padding(14.dp)
        )
        ExposedDropdownMenu(
            expanded = showStationMenuState.value,
            onDismissRequest = { showStationMenuState.value = false }
        ) {
            // Adds one item per station, in list order. Choosing an item stores its name and
            // closes the menu. An empty list leaves the menu with no items.
            availableStationsState.value.forEach { station ->
                DropdownMenuItem(
                    text = { Text(station) },
                    onClick = {
                        selectedStationNameState.value = station
                        showStationMenuState.value = false
                    }
                )
            }
        }
    }
}
