/*
 * Shows a screen that sends the user to the system battery optimization settings and then waits
 * for the change to take effect. The button and the highlighted phrase in the explanatory text
 * both set checkingStatus and open the settings. A LaunchedEffect keyed on that flag then polls
 * isBatteryOptimizationDisabled and pops the back stack once it reports true. If the polling runs
 * out without success, the flag goes back to false so that a later tap can start polling again.
 */
package com.obmebex.selvolix.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.util.isBatteryOptimizationDisabled
import com.obmebex.selvolix.util.openBatteryOptimizationSettings
import kotlinx.coroutines.delay

/**
 * The caller's modifier is applied to the inner Column, not to BaseScreen, so sizing from outside
 * affects only the scrolling content.
 */
@Composable
fun BatterySettingsScreen(navController: NavController, modifier: Modifier = Modifier) {
    // Track when user is checking battery optimization status
    var checkingStatus by remember { mutableStateOf(false) }

    // When checkingStatus becomes true, poll every 500ms for up to 30 seconds
    LaunchedEffect(checkingStatus) {
        // The effect restarts whenever checkingStatus changes, and a reset to false relaunches it
        // into this skipped branch. A second tap while polling sets true onto true, which does not
        // change the key, so the running loop continues rather than restarting.
        if (checkingStatus) {
            // Try checking status every 500ms, at most 60 times
            repeat(60) {
                // The delay comes before each check, so the first check is made 500 ms after the
                // tap. Sixty rounds of 500 ms give the 30 second limit.
                delay(500)
                val isDisabled = isBatteryOptimizationDisabled()
                if (isDisabled) {
                    navController.popBackStack()
                    // This leaves the effect without resetting checkingStatus, because the screen
                    // has already been popped from the back stack.
                    return@LaunchedEffect
                }
            }
            // If we didn't find disabled status within 30 seconds, reset
            checkingStatus = false
        }
    }

    BaseScreen("Ustawienia baterii") {
        // The padding is applied before verticalScroll, so it stays outside the scrolling area.
        // The bottom padding totals 16 plus 80, which is 96 dp.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .padding(bottom = 80.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(16.dp))

            // Main action button
            Button(
                onClick = {
                    checkingStatus = true
                    openBatteryOptimizationSettings()
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = blueRmf,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = "Wyłącz optymalizację baterii",
                    modifier = Modifier.padding(vertical = 8.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }

            Spacer(Modifier.height(32.dp))

            // Informational text with clickable link
            val annotatedString = buildAnnotatedString {
                append("ℹ️ Masz problem z odtwarzaniem w tle?\n\n")
                append("📱 Jeśli radio lub podcast zatrzymuje się po wyłączeniu ekranu, przyczyną mogą być ustawienia oszczędzania baterii w telefonie.\n\n")
                append("🔋 Niektóre urządzenia z Androidem ograniczają działanie aplikacji w tle, aby zmniejszyć zużycie energii. W przypadku aplikacji odtwarzających dźwięk może to powodować przerwy lub zatrzymywanie odtwarzania.\n\n")
                append("▶️ Wyłączenie optymalizacji baterii dla tej aplikacji pozwala na płynne słuchanie radia i podcastów, także przy zablokowanym ekranie.\n\n")
                append("⚙️ Zmiana ta zwykle nie powoduje zauważalnie większego zużycia baterii i w każdej chwili możesz ją cofnąć w ustawieniach systemu.\n\n")
                append("➡️ Kliknij ")
                
                // The annotation covers only the styled phrase. The tag must match the one
                // filtered for in onClick, or tapping the phrase does nothing.
                pushStringAnnotation(tag = "BATTERY_SETTINGS", annotation = "battery_settings")
                withStyle(
                    style = SpanStyle(
                        color = blueRmf
                    )
                ) {
                    append("Wyłącz optymalizację baterii")
                }
                // This closes the annotation range. Without it, the trailing sentence would also
                // count as the link.
                pop()
                
                append(", aby poprawić działanie odtwarzania.")
            }

            ClickableText(
                text = annotatedString,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onBackground
                ),
                onClick = { offset ->
                    annotatedString.getStringAnnotations(
                        start = offset,
                        end = offset
                    ).firstOrNull { it.tag == "BATTERY_SETTINGS" }?.let {
                        // onClick passes the offset of the tapped character. With start and end
                        // both equal to that offset, only annotations covering that character are
                        // returned, so taps on the plain text are ignored. When the link is hit,
                        // the same two steps as the button run: set the flag that starts polling,
                        // then open the system settings.
                        checkingStatus = true
                        openBatteryOptimizationSettings()
                    }
                }
            )
        }
    }
}
