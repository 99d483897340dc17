/*
 * Draws a fixed-height app bar on the primary color with three slots: a left slot, a center that
 * takes the remaining width, and a right slot. Each side slot is 48 dp wide, so the center stays
 * centered. The left slot shows a back icon or a hamburger icon, chosen by showBack, or an empty
 * spacer. The center shows the label, or a clickable logo when the label is null or empty. The
 * right slot shows the settings icon only when showKebabMenu is true. All taps go to the caller's
 * lambdas, and the bar keeps no state of its own.
 */
package com.obmebex.selvolix.ui.app.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.obmebex.selvolix.ui.components.icons.settingsIcon
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf

import org.jetbrains.compose.resources.painterResource

import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.button_back
import selvolix.composeapp.generated.resources.button_hamburger
import selvolix.composeapp.generated.resources.rmf

@Composable
fun TopBar(
	onHamburgerClick: () -> Unit,
	onLogoClick: () -> Unit,
	topLabel: String?,
	showBack: Boolean = false,
	onBackClick: () -> Unit = {},
	modifier: Modifier = Modifier,
	leftIconVisible: Boolean = true,
	onLiveRmfClick: () -> Unit = {},
	onKebabClick: () -> Unit = {},
	showKebabMenu: Boolean = true,
) {
	Surface(
		modifier = modifier.wrapContentHeight().fillMaxWidth(),
		color = MaterialTheme.colorScheme.primary,
	) {
		Row(
			modifier = Modifier.height(Dimens.topBarHeight).fillMaxWidth(),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically,
		) {
			if (leftIconVisible) {
				Row(Modifier.width(48.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
					// The click dispatches on the same showBack flag that picks the drawable, so
					// the back icon always calls onBackClick and the hamburger always calls
					// onHamburgerClick.
					Icon(
						painter = painterResource(if (showBack) Res.drawable.button_back else Res.drawable.button_hamburger),
						contentDescription = if (showBack) "cofnij" else "menu boczne",
						modifier = Modifier
							.size(30.dp)
							.padding(start = 12.dp)
							.clickable(onClick = {
								if (showBack) onBackClick() else onHamburgerClick()
							}),
						tint = blueRmf
					)
				}
			} else {
				// The spacer has the same 48 dp width as the icon slot, so hiding the icon does
				// not shift the center content left.
				Spacer(modifier = Modifier.width(48.dp))
			}
			// isNullOrEmpty smart-casts topLabel to a non-null String, which lets Text take it
			// directly below.
			if (!topLabel.isNullOrEmpty()) {
				// Because maxLines is 1, basicMarquee scrolls a long label sideways inside the
				// weighted slot.
				Text(
					text = topLabel,
					color = blueRmf,
					style = RmfTypography().headlineMedium,
					textAlign = TextAlign.Center,
					maxLines = 1,
					modifier = Modifier
						.padding(start = 8.dp, end = 8.dp) // spacing around
						.weight(1f)
						.basicMarquee()
				)
			} else {
				Image(
					painter = painterResource(Res.drawable.rmf),
					contentDescription = "logo",
					modifier = Modifier.size(28.dp).weight(1f)
						.clickable { onLogoClick() }
				)
			}
			// This 48 dp slot is laid out even when the icon is hidden, so it always balances the
			// left slot.
			Row(Modifier.width(48.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
				if (showKebabMenu) {
					Icon(
						imageVector = settingsIcon,
						contentDescription = "menu",
						modifier = Modifier.size(34.dp).padding(end = 12.dp).clickable { onKebabClick() },
						tint = blueRmf,
					)
				}
			}
		}
	}

}
