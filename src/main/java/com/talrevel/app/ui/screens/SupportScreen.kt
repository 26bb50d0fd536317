/*
 * Renders a static, scrollable support page on a dark background: a header, three information
 * cards that fade and slide in, then three numbered principles. One boolean state starts false and
 * is set to true once after the first composition, which starts every card's enter animation. All
 * cards start together but use tweens of 300, 420 and 520 ms, so they settle one after another.
 * SupportInfoCard draws each card from a title, a description and a leading icon, and adds a fixed
 * trailing arrow. There are no callbacks or data sources, and all text is hard-coded.
 */
package com.talrevel.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.DarkSurface
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography

@Composable
fun SupportScreen() {
    // Starts false so AnimatedVisibility has a hidden-to-visible change to animate; if it started
    // true, the cards would appear with no enter animation. remember keeps it true across
    // recompositions, so the animation plays once each time the screen enters composition.
    var showContent by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition, after the first frame has
    // been composed with showContent false.
    LaunchedEffect(Unit) {
        showContent = true
    }

    // The 24.dp horizontal padding sits on the outer Box, so the header, cards and principle text
    // all share the same side margins.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBackground)
            .padding(horizontal = 24.dp)
    ) {
        // navigationBarsPadding comes after verticalScroll, so the inset padding is part of the
        // scrolling content and the last items can be scrolled clear of the navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // SpaceBetween only spreads two or more children; with this single title, the title
            // sits at the start.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "ELECTRODOCK",
                    style = typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    letterSpacing = 1.sp
                )
            }

            Spacer(modifier = Modifier.height(28.dp))

            // Fade and slide share one 300 ms tween, so both parts of the enter animation finish
            // together; the slide's start offset is whatever value is passed as initialOffsetY.
            AnimatedVisibility(
                visible = showContent,
                enter = fadeIn(animationSpec = tween(300)) + slideInVertically(
                    animationSpec = tween(300),
                    initialOffsetY = SupportScreenSupportScreenClosure2x1x2
                )
            ) {
                SupportInfoCard(
                    title = "AVAILABILITY",
                    description = "24/7 support for charging sessions, station issues, and account questions.",
                    icon = Icons.Default.TaskAlt
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Same trigger as the first card but a 420 ms tween, so it starts at the same moment
            // and finishes later, giving the staggered look.
            AnimatedVisibility(
                visible = showContent,
                enter = fadeIn(animationSpec = tween(420)) + slideInVertically(
                    animationSpec = tween(420),
                    initialOffsetY = SupportScreenSupportScreenClosure2x1x3
                )
            ) {
                SupportInfoCard(
                    title = "RESPONSE PRIORITY",
                    description = "Critical charging failures are triaged first with real-time status updates.",
                    icon = Icons.Default.PriorityHigh
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The longest tween, 520 ms, so this card is the last to finish animating in.
            AnimatedVisibility(
                visible = showContent,
                enter = fadeIn(animationSpec = tween(520)) + slideInVertically(
                    animationSpec = tween(520),
                    initialOffsetY = SupportScreenSupportScreenClosure2x1x4
                )
            ) {
                SupportInfoCard(
                    title = "FLEET ACCESS",
                    description = "Dedicated assistance for fleet billing, reservations, and contract requests.",
                    icon = Icons.Default.Groups
                )
            }

            Spacer(modifier = Modifier.height(28.dp))
            // This heading and the principles below are not wrapped in AnimatedVisibility, so they
            // show without an enter animation.
            Text(
                text = "SUPPORT PRINCIPLES",
                style = typography.labelSmall,
                color = Color.Gray,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(14.dp))
            // Each principle is a bold PrimaryNeon title, a 6.dp gap and a LightGray description,
            // with a 16.dp gap before the next title; a new principle should repeat this pattern
            // to keep the spacing even.
            Text(
                text = "01. FAST ISSUE TRIAGE",
                style = typography.labelMedium,
                color = PrimaryNeon,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Charging and station issues are prioritized before general requests.",
                style = typography.bodySmall,
                color = Color.LightGray
            )

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "02. LIVE STATUS FIRST",
                style = typography.labelMedium,
                color = PrimaryNeon,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Support operators use the same live charging status feed that appears in your dashboard.",
                style = typography.bodySmall,
                color = Color.LightGray
            )

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "03. CLEAR ACTIONS",
                style = typography.labelMedium,
                color = PrimaryNeon,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Every support update should include next action and expected resolution window.",
                style = typography.bodySmall,
                color = Color.LightGray
            )

            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one card: a DarkSurface box padded 16.dp, with a row holding the given icon at the start
 * and a gray arrow at the end, then the title and description below. Both icons pass a null
 * contentDescription, so accessibility services treat them as decorative and read only the text.
 */
@Composable
private fun SupportInfoCard(
    title: String,
    description: String,
    icon: ImageVector
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(DarkSurface)
            .padding(16.dp)
    ) {
        Column {
            // SpaceBetween pushes the two icons to opposite edges, and Top alignment lines up the
            // top edges of the 20.dp and 18.dp icons instead of centering them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = PrimaryNeon,
                    modifier = Modifier.size(20.dp)
                )
                Icon(
                    imageVector = Icons.Default.ArrowOutward,
                    contentDescription = null,
                    tint = Color.Gray,
                    modifier = Modifier.size(18.dp)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = title,
                style = typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            Spacer(modifier = Modifier.height(4.dp))
            // fontSize 11.sp overrides only the size from bodySmall; the rest of that style still
            // applies.
            Text(
                text = description,
                style = typography.bodySmall,
                color = Color.Gray,
                fontSize = 11.sp
            )
        }
    }
}
