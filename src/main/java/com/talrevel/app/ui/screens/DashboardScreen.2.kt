package com.talrevel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talrevel.app.data.RecentEnergySession
import com.talrevel.app.ui.theme.primaryNeon
import com.talrevel.app.ui.theme.typography

@Composable
internal fun EnergySessionCard(
    session: RecentEnergySession
) {
    // The width is fixed at 190 dp, so long station names wrap inside the card instead of widening
    // it.
    Surface(
        modifier = Modifier
            .width(190.dp),
        color = Color(0xFF1C1C1C)
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = session.stationName,
                color = Color.White,
                style = typography.labelMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = session.sessionTime,
                color = Color.Gray,
                style = typography.labelSmall
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "${"%.2f".format(session.chargedKwh)} kWh",
                color = primaryNeon,
                style = typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "₹${session.amountInr} • ${session.durationMinutes} min",
                color = Color.LightGray,
                style = typography.bodySmall
            )
        }
    }
}

/**
 * The caller's modifier is applied first, so size or weight set by the caller wraps the background
 * and padding.
 */
@Composable
private fun HealthMetricCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier
) {
    // background comes before padding so the 3 dp rounded fill covers the padded area; padding
    // first would leave the padding outside the fill.
    Column(
        modifier = modifier
            .background(Color(0xFF171717), RoundedCornerShape(3.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = Color.Gray,
            style = typography.labelSmall
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = value,
            color = Color.White,
            style = typography.titleSmall,
            fontWeight = FontWeight.Bold
        )
    }
}
