/*
 * Provides two button composables that share one shape: full width, 56dp tall, 2dp corners, with
 * the label uppercased in typography.labelLarge. PrimaryButton is a filled button in PrimaryNeon
 * with black text, while SecondaryButton is outlined with a 1dp dark gray border and light gray
 * text. Neither holds state, and each passes onClick through unchanged.
 */
package com.talrevel.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so fillMaxWidth and the 56dp height apply inside any size
    // limits the caller already set.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(2.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = PrimaryNeon,
            contentColor = Color.Black
        )
    ) {
        // Black text sits on the PrimaryNeon fill set as containerColor.
        Text(
            text = text.uppercase(),
            style = typography.labelLarge
        )
    }
}

@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(2.dp),
        border = BorderStroke(1.dp, Color.DarkGray)
    ) {
        // The text colour is set here because this OutlinedButton is given no colors argument.
        Text(
            text = text.uppercase(),
            color = Color.LightGray,
            style = typography.labelLarge
        )
    }
}
