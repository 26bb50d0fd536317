/*
 * Builds the Material type scale from one Inter font family. Each role gets a fixed weight, size,
 * line height and letter spacing. All roles go through a helper that fills in the family.
 */
package com.talrevel.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.talrevel.app.R

/**
 * All five weights point at the same font resource.
 */
private val InterFontFamily = FontFamily(
    Font(R.font.inter, FontWeight.Normal),
    Font(R.font.inter, FontWeight.Medium),
    Font(R.font.inter, FontWeight.SemiBold),
    Font(R.font.inter, FontWeight.Bold),
    Font(R.font.inter, FontWeight.ExtraBold)
)

/**
 * Arguments are ordered weight, size, line height, then optional tracking, which defaults to 0sp.
 * Other TextStyle fields stay unspecified and are left to merging.
 */
private fun interStyle(
    weight: FontWeight,
    size: TextUnit,
    lineHeight: TextUnit,
    letterSpacing: TextUnit = 0.sp
) = TextStyle(
    fontSize = size,
    fontWeight = weight,
    fontFamily = InterFontFamily,
    letterSpacing = letterSpacing,
    lineHeight = lineHeight
)

/**
 * For example, titleLarge is bold 22sp text on 28sp lines with 0.8sp tracking. displayLarge alone
 * uses negative tracking, -0.2sp, to tighten its 52sp glyphs.
 */
val typography = Typography(
    displayLarge = interStyle(FontWeight.ExtraBold, 52.sp, 60.sp, (-0.2).sp),
    displayMedium = interStyle(FontWeight.Bold, 44.sp, 52.sp),
    displaySmall = interStyle(FontWeight.Bold, 36.sp, 44.sp),
    headlineLarge = interStyle(FontWeight.Bold, 32.sp, 40.sp),
    headlineMedium = interStyle(FontWeight.Bold, 28.sp, 36.sp),
    headlineSmall = interStyle(FontWeight.SemiBold, 24.sp, 32.sp),
    titleLarge = interStyle(FontWeight.Bold, 22.sp, 28.sp, 0.8.sp),
    titleMedium = interStyle(FontWeight.Bold, 17.sp, 24.sp, 0.2.sp),
    titleSmall = interStyle(FontWeight.SemiBold, 15.sp, 22.sp, 0.15.sp),
    bodyLarge = interStyle(FontWeight.Normal, 16.sp, 24.sp, 0.2.sp),
    bodyMedium = interStyle(FontWeight.Normal, 14.sp, 20.sp, 0.25.sp),
    bodySmall = interStyle(FontWeight.Normal, 13.sp, 18.sp, 0.2.sp),
    labelLarge = interStyle(FontWeight.Bold, 14.sp, 20.sp, 0.1.sp),
    labelMedium = interStyle(FontWeight.Bold, 13.sp, 18.sp, 0.35.sp),
    labelSmall = interStyle(FontWeight.SemiBold, 11.sp, 16.sp, 0.5.sp)
)
