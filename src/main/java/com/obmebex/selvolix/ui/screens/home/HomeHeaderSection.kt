/*
 * Draws a section header row with a blue title that fills the free width, optionally followed by a
 * yellow localized "more" label. When the label is shown, the whole row becomes tappable and calls
 * the caller's click callback. Otherwise, taps do nothing.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.moreYellowRmf

import org.jetbrains.compose.resources.stringResource

import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.more

/**
 * The withMore flag both shows the label and enables taps. With the default click lambda a tap
 * does nothing, so callers must pass click to react.
 */
@Composable
fun HeaderSection(
    name: String,
    navController: NavController? = null,
    withMore: Boolean = true,
    click: () -> Unit = {}
) {

    // Padding comes before clickable, so the tap area sits inside it and the 8dp top and 4dp
    // bottom margins ignore taps.
    Row(
        modifier = Modifier
            .padding(start = 2.dp, top = 8.dp, end = 0.dp, bottom = 4.dp)
            .fillMaxWidth()
            .then(
                // The header is only clickable when the "more" label is shown
                if (withMore) Modifier.clickable {
                    // Both branches call click, so a tap behaves the same whether or not a
                    // navController is passed.
                    if (navController != null) {
                        click()
                    } else {
                        click()
                    }

                } else Modifier

            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight(1f) modifier measures the label first and gives the title only the remaining
        // width, so a long title shrinks instead of the label.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = blueRmf,
            fontSize = 23.sp,
            style = RmfTypography().headlineMedium
        )
        if (withMore) {
            Text(
                text = stringResource(Res.string.more),
                color = moreYellowRmf,
                fontWeight = FontWeight.SemiBold,
                style = RmfTypography().headlineSmall
            )
        }
    }
}
