package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.obmebex.selvolix.ui.theme.BackgroundRmf
import com.obmebex.selvolix.ui.theme.BlueRmf
import com.obmebex.selvolix.ui.theme.GrayRmf
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.YellowRmf

/**
 * The app's Material theme: the yellow primary paints the top bar and the system-bar area behind
 * it, blue text on it; the Poppins typography.
 */
@Composable
fun RmfFmTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = YellowRmf,
            onPrimary = BlueRmf,
            secondary = BlueRmf,
            background = BackgroundRmf,
            surface = BackgroundRmf,
            onBackground = GrayRmf,
            onSurface = GrayRmf,
        ),
        typography = RmfTypography(),
        content = content
    )
}
