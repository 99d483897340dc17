package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.data.model.PlaylistResponse
import com.obmebex.selvolix.ui.components.CoverTransition
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.util.StringsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Briefly scales the thumb up to the peak and back to its normal size.
private fun pulseThumb(scope: CoroutineScope, scale: Animatable<Float, *>, peak: Float = 1.5f) {
    // Both steps run in one coroutine, so the pulse takes 240 ms. If another pulse starts
    // meanwhile, the newer animateTo cancels the running one, and that older coroutine never runs
    // its return-to-1f step.
    scope.launch {
        scale.animateTo(peak, androidx.compose.animation.core.tween(120, easing = FastOutSlowInEasing))
        scale.animateTo(1f, androidx.compose.animation.core.tween(120, easing = FastOutSlowInEasing))
    }
}

@Composable
private fun UpcomingTile(item: PlaylistResponse) {
    Row(Modifier.height(IntrinsicSize.Min), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Box(modifier = Modifier.size(56.dp).clip(RoundedCornerShape(10.dp)), contentAlignment = Alignment.TopStart) {
            CoverTransition(item.coverBigUrl, modifier = Modifier.fillMaxSize(), null, 800, 0.03f, 0f, contentScale = ContentScale.Crop)
        }

        Spacer(modifier = Modifier.width(8.dp))

        // The column stays between 100 and 200 dp wide. Author and title are each limited to one
        // line and end in an ellipsis past that width.
        Column(modifier = Modifier.widthIn(min = 100.dp, max = 200.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            Text(text = StringsHelper.decodeHtmlEntities(item.author), color = Color.White, fontSize = 14.sp, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = StringsHelper.decodeHtmlEntities(item.title), color = blueRmf, fontSize = 14.sp, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }

    }

}

/**
 * Uses minutes:seconds with two-digit seconds from one minute up, and bare seconds below that. For
 * example, 125 gives "2:05" and 45 gives "45s".
 */
private fun formatSleepTimerTime(seconds: Long): String {
    val min = seconds / 60
    val sec = seconds % 60
    return if (min > 0) {
        "$min:${sec.toString().padStart(2, '0')}"
    } else {
        "${sec}s"
    }
}
