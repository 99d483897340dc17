/*
 * Builds the app's Material 3 Typography from a Poppins font family loaded from generated Compose
 * resources. It sets six text styles and leaves every other style at the Material defaults.
 * Because the resource fonts are loaded by composable calls, this function must itself run inside
 * composition.
 */
package com.obmebex.selvolix.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import org.jetbrains.compose.resources.Font

import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.popins_semibold
import selvolix.composeapp.generated.resources.poppins_light
import selvolix.composeapp.generated.resources.poppins_medium
import selvolix.composeapp.generated.resources.poppins_regular

@Composable
fun RmfTypography(): Typography {
    // Each entry ties one weight to one font file, so a style asking for SemiBold, Normal, Light
    // or Medium uses that file. A weight not listed here is matched by the font system to one of
    // these four.
    val poppinsFontFamily = FontFamily(
        Font(Res.font.poppins_regular, FontWeight.Normal),
        Font(Res.font.popins_semibold, FontWeight.SemiBold),
        Font(Res.font.poppins_light, FontWeight.Light),
        Font(Res.font.poppins_medium, FontWeight.Medium)
    )

    // All six styles below share this family and differ only in size, weight, spacing and line
    // height.
    val headlineLarge = TextStyle(
        fontSize = 50.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = poppinsFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 10.sp
    )
    val headlineMedium = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = poppinsFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    )
    val labelMedium = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = poppinsFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 0.sp
    )
    // labelSmall sets no lineHeight, so it keeps TextStyle's unspecified default rather than a
    // fixed value.
    val labelSmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = poppinsFontFamily,
        letterSpacing = 0.sp
    )
    val displayMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = poppinsFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 0.sp
    )
    // At 12sp with the Light file, this is the smallest and lightest style here.
    val headlineSmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Light,
        fontFamily = poppinsFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 12.sp
    )

    // Styles not set here keep the Material defaults
    // Built again on every call; callers get a fresh Typography each time.
    return Typography(
        labelSmall = labelSmall,
        displayMedium = displayMedium,
        headlineLarge = headlineLarge,
        headlineMedium = headlineMedium,
        headlineSmall = headlineSmall,
        labelMedium = labelMedium,
    )
}
