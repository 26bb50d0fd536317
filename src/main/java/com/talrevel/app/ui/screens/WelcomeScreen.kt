/*
 * Renders a scrollable welcome screen on a near-black background with these sections: a header
 * whose title pulses, a sweeping light strip, a headline block and hero image that fade and slide
 * in, three static info cards, and a button that calls the navigation callback. WelcomeScreen
 * holds all the animation state. A single LaunchedEffect first sets startAnimations, which starts
 * the entry tweens, and 2000 ms later turns off logoPulseEnabled. The pulse intensity then eases
 * to zero, so the title settles at normal scale and full opacity. The hero image is a bitmap
 * decoded from the app's assets when that works, and a bundled drawable otherwise.
 * ElectricPulseStrip and NetworkBriefCard run their own layouts and share no state with the
 * screen.
 */
package com.talrevel.app.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SsidChart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrevel.app.R
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography
import kotlinx.coroutines.delay

@Composable
fun WelcomeScreen(
    onNavigateToLogin: () -> Unit
) {
    val context = LocalContext.current
    var startAnimations by remember { mutableStateOf(false) }
    var logoPulseEnabled by remember { mutableStateOf(true) }
    // Keyed on context, so decoding runs once per context and not on every recomposition.
    // runCatching turns a missing asset or read failure into null. BitmapFactory.decodeStream also
    // returns null for data it cannot decode. Either null sends the hero box to the drawable
    // fallback.
    val customWelcomeBitmap = remember(context) {
        runCatching {
            context.assets.open("images/welcome.png").use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        }.getOrNull()
    }

    val logoPulseTransition = rememberInfiniteTransition(label = "logoPulseTransition")
    // Because of RepeatMode.Reverse this runs 0 to 1 in 620 ms and back to 0 in another 620 ms,
    // for as long as the screen is composed. It never stops by itself; only logoPulseIntensity
    // silences its effect.
    val logoPulse by logoPulseTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(620, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "logoPulse"
    )

    // Multiplies the pulse rather than stopping the transition. When logoPulseEnabled turns false,
    // the pulse fades out over 320 ms from wherever it is in its cycle instead of snapping.
    val logoPulseIntensity by animateFloatAsState(
        targetValue = if (logoPulseEnabled) 1f else 0f,
        animationSpec = tween(320, easing = FastOutSlowInEasing),
        label = "logoPulseIntensity"
    )
    // With pulse 1 and intensity 1 the title is drawn at 1.04x. Once intensity reaches 0 it is 1.0
    // whatever the pulse value is.
    val logoScale = 1f + (0.04f * logoPulse * logoPulseIntensity)
    // Dimmest when smallest. Pulse 0 with intensity 1 gives 1 - 0.08 = 0.92, and pulse 1 gives
    // 1.0. Intensity 0 pins it at 1.0.
    val logoAlpha = 1f - (0.08f * (1f - logoPulse) * logoPulseIntensity)

    // startAnimations starts false, so the first frame draws the headline fully transparent. The
    // tween to 1 only begins after the LaunchedEffect flips the flag.
    val heroAlpha by animateFloatAsState(
        targetValue = if (startAnimations) 1f else 0f,
        animationSpec = tween(650, easing = FastOutSlowInEasing),
        label = "heroAlpha"
    )
    // Moves from 18 dp below its place up to 0 dp, in step with heroAlpha's 650 ms timing.
    val heroOffsetY by animateDpAsState(
        targetValue = if (startAnimations) 0.dp else 18.dp,
        animationSpec = tween(650, easing = FastOutSlowInEasing),
        label = "heroOffsetY"
    )
    // Starts 220 ms after the headline and lasts 720 ms, so the image finishes at 940 ms, after
    // the headline's 650 ms.
    val imageAlpha by animateFloatAsState(
        targetValue = if (startAnimations) 1f else 0f,
        animationSpec = tween(720, delayMillis = 220, easing = FastOutSlowInEasing),
        label = "imageAlpha"
    )
    val imageOffsetY by animateDpAsState(
        targetValue = if (startAnimations) 0.dp else 24.dp,
        animationSpec = tween(720, delayMillis = 220, easing = FastOutSlowInEasing),
        label = "imageOffsetY"
    )

    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition. If the screen leaves before 2 s the coroutine is cancelled. On re-entry, the
    // remembered flags start fresh and the sequence replays.
    LaunchedEffect(Unit) {
        startAnimations = true
        delay(2_000)
        logoPulseEnabled = false
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0A0A0A))
    ) {
        // The hero box alone is a fixed 350 dp, so the content can exceed short screens. Scrolling
        // keeps the button reachable.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // ── Header ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 32.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Modifier.scale and alpha act at draw time and do not change measured size. The
                // 4% growth therefore never shifts the "SYSTEM READY" label in the same row.
                Text(
                    text = "ELECTRODOCK",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = typography.titleMedium,
                    letterSpacing = 1.sp,
                    modifier = Modifier
                        .scale(logoScale)
                        .alpha(logoAlpha)
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "SYSTEM READY",
                        color = Color.Gray,
                        style = typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.5.sp
                    )
                }
            }
            // Receives only width and padding here; the strip sets its own 3 dp height.
            ElectricPulseStrip(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
            )
            Spacer(Modifier.height(20.dp))

            // ── Main Headline ──
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .offset(y = heroOffsetY)
                    .alpha(heroAlpha),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Its parent Column applies padding before offset. The 18 dp slide moves the
                // padded block as a whole, and the alpha fades all its children together.
                Text(
                    text = "WIRELESS POWER FOR THE EV ERA",
                    color = Color.White,
                    style = typography.headlineMedium,
                    fontWeight = FontWeight.Black,
                    letterSpacing = (-1).sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Pioneering seamless wireless power transfer for the next generation of electric mobility. No cables. No friction. Just energy.",
                    color = Color.LightGray,
                    style = typography.bodySmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Spacer(Modifier.height(16.dp))

            // ── Hero Illustration ──
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(350.dp)
                    .padding(vertical = 16.dp)
                    .offset(y = imageOffsetY)
                    .alpha(imageAlpha),
                contentAlignment = Alignment.TopStart
            ) {
                // The box's height(350) comes before its vertical padding, so the image area is
                // 318 dp tall. With fillMaxSize and ContentScale.Fit, the image keeps its aspect
                // ratio and is letterboxed inside that area, using Image's own centered alignment
                // rather than the box's TopStart.
                if (customWelcomeBitmap != null) {
                    Image(
                        bitmap = customWelcomeBitmap.asImageBitmap(),
                        contentDescription = "Welcome image",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // Used when customWelcomeBitmap is null, whether the asset is absent,
                    // unreadable, or undecodable.
                    Image(
                        painter = painterResource(R.drawable.welcome_sketch_car),
                        contentDescription = "Sketch EV silhouette",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Spacer(Modifier.height(18.dp))

            // ── Network Brief Cards ──
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "LIVE NETWORK BRIEF",
                    style = typography.labelSmall,
                    color = PrimaryNeon,
                    letterSpacing = 2.sp
                )
                Spacer(Modifier.height(10.dp))
                // The three cards show fixed strings only; nothing here reads live data.
                NetworkBriefCard(
                    title = "WIRELESS HUBS",
                    value = "CITY GRID ONLINE",
                    subtitle = "ALWAYS-ON NETWORK"
                )
                Spacer(Modifier.height(8.dp))
                NetworkBriefCard(
                    title = "AVERAGE CONNECT",
                    value = "INSTANT READY",
                    subtitle = "PAD MATCH + HANDSHAKE"
                )
                Spacer(Modifier.height(8.dp))
                NetworkBriefCard(
                    title = "CITY COVERAGE",
                    value = "CENTRAL / EAST / NORTH",
                    subtitle = "REAL-TIME SLOT TELEMETRY"
                )
            }

            Spacer(Modifier.height(18.dp))

            // ── Footer / Unleash CTA ──
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each span sets its own color, so the two words differ in color while sharing the
                // displayMedium style and weight passed to Text.
                val headlineText = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = Color.White)) { append("UNLEASH ") }
                    withStyle(style = SpanStyle(color = PrimaryNeon)) { append("FLOW") }
                }
                
                Text(
                    text = headlineText,
                    style = typography.displayMedium,
                    fontWeight = FontWeight.Black,
                    letterSpacing = (-2).sp
                )
                
                Text(
                    text = "ENGINEERED FOR THE KINETIC ERA",
                    style = typography.labelSmall,
                    color = Color.Gray,
                    letterSpacing = 4.sp,
                    modifier = Modifier.padding(top = 8.dp, bottom = 24.dp)
                )

                // The callback is passed straight through, so every tap invokes it, repeated taps
                // included.
                Button(
                    onClick = onNavigateToLogin,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryNeon)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // No content description, since the text next to it already labels the
                        // button.
                        Icon(
                            Icons.Default.SsidChart,
                            contentDescription = null,
                            tint = Color.Black,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(Modifier.width(12.dp))
                        Text(
                            text = "IGNITE SYSTEMS",
                            color = Color.Black,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 2.sp
                        )
                    }
                }

                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

@Composable
private fun ElectricPulseStrip(
    modifier: Modifier = Modifier
) {
    // Runs linearly from -0.35 to 1.35 over 1800 ms, then jumps back to the start because of
    // RepeatMode.Restart. The range reaches past 0 and 1 so the band is wholly outside the track's
    // width at both ends of each cycle.
    val pulseTransition = rememberInfiniteTransition(label = "electricPulse")
    val sweepProgress by pulseTransition.animateFloat(
        initialValue = -0.35f,
        targetValue = 1.35f,
        animationSpec = infiniteRepeatable(
            animation = tween(1_800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "electricSweep"
    )

    BoxWithConstraints(
        modifier = modifier
            .height(3.dp)
            .background(Color(0xFF1A1A1A), RoundedCornerShape(2.dp))
    ) {
        // Example with a 300 dp track: the band is 72 dp wide. At progress -0.35 its left edge is
        // -105 - 72 = -177 dp, ending at -105 dp. At 1.35 its left edge is 405 - 72 = 333 dp, past
        // the right end. Subtracting sweepWidth puts the band's right edge at maxWidth * progress.
        val sweepWidth = maxWidth * 0.24f
        val sweepOffset = (maxWidth * sweepProgress) - sweepWidth

        // The offset is applied before width and background, so the whole gradient band is
        // shifted. Its transparent ends make it fade in and out at its edges rather than showing
        // hard borders.
        Box(
            modifier = Modifier
                .offset(x = sweepOffset)
                .fillMaxHeight()
                .width(sweepWidth)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            Color.Transparent,
                            PrimaryNeon.copy(alpha = 0.9f),
                            Color.Transparent
                        )
                    ),
                    shape = RoundedCornerShape(2.dp)
                )
        )
    }
}

@Composable
private fun NetworkBriefCard(
    title: String,
    value: String,
    subtitle: String
) {
    // The background comes before the padding, so the dark rounded fill covers the 12 dp inset
    // around the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF151515), RoundedCornerShape(4.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The accent bar has a fixed 44 dp height and does not follow the text column's height.
        // With Alignment.Top it lines up with the title, but it can be shorter or taller than the
        // three lines beside it.
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(44.dp)
                .background(PrimaryNeon)
        )
        Spacer(Modifier.width(10.dp))
        Column {
            // The explicit fontSize of 10 sp overrides the size from labelSmall, while the style's
            // other attributes still apply.
            Text(
                text = title,
                style = typography.labelSmall,
                color = Color.Gray,
                fontSize = 10.sp,
                letterSpacing = 1.sp
            )
            // Uses titleSmall with SemiBold, so the value line stands out between the two smaller
            // gray labels.
            Text(
                text = value,
                style = typography.titleSmall,
                color = Color.White,
                fontWeight = FontWeight.SemiBold
            )
            // Same 10 sp override as the title, but with the style's default letter spacing
            // instead of 1 sp.
            Text(
                text = subtitle,
                style = typography.labelSmall,
                color = Color.Gray,
                fontSize = 10.sp
            )
        }
    }
}
