/*
 * Renders one played-history entry as a card with a thumbnail, an optional time line, the artist
 * and title, and a round button that plays or stops the song's audio hook. The card holds no
 * playback state of its own. It collects three RadioPlayer flows: the current hook id, the
 * position and the duration. Each emission recomposes the card, so the button icon and the
 * progress ring follow playback. A tap calls RadioPlayer.playHook or stopHook, and the flow values
 * that follow drive the card's next state.
 */
package com.obmebex.selvolix.ui.screens.playedhistory

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.data.model.PlayedSong
import com.obmebex.selvolix.player.RadioPlayer
import com.obmebex.selvolix.ui.common.TileImage
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.util.StringsHelper

@Composable
fun PlayedCard(playedSong: PlayedSong, modifier: Modifier = Modifier) {
    // Every card collects the same shared player flows, so at most the card whose hook equals
    // currentHookSongId draws as playing, and all the others show the play icon.
    val currentHookSongId by RadioPlayer.currentHookSongId.collectAsState()
    val hookPositionMs by RadioPlayer.hookPositionMs.collectAsState()
    val hookDurationMs by RadioPlayer.hookDurationMs.collectAsState()

    Card(
        shape     = RoundedCornerShape(8.dp),
        modifier  = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        colors    = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        Row(
            modifier              = Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(90.dp)
                    .clip(RoundedCornerShape(6.dp))
            ) {
                TileImage(playedSong.photoUrl)
            }
            Column(
                modifier            = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // A blank time string skips the row entirely, so the artist moves to the top
                // instead of sitting below an empty line.
                if (playedSong.timeFormatted.isNotBlank()) {
                    Text(
                        text       = playedSong.timeFormatted,
                        color      = yellowRmf,
                        fontSize   = 14.sp,
                        fontWeight = FontWeight.Bold,
                        style      = RmfTypography().bodySmall
                    )
                }
                // Artist and title pass through StringsHelper.decodeHtmlEntities before display.
                // Each is limited to one line and scrolls with basicMarquee when it is wider than
                // the column. Because iterations is Int.MAX_VALUE, the scrolling repeats
                // effectively forever: the first pass starts after 1.5 s, and each later pass
                // waits 3 s.
                Text(
                    text       = StringsHelper.decodeHtmlEntities(playedSong.artist),
                    color      = blueRmf,
                    fontWeight = FontWeight.Bold,
                    overflow   = TextOverflow.Ellipsis,
                    maxLines   = 1,
                    modifier   = Modifier.basicMarquee(
                        iterations         = Int.MAX_VALUE,
                        repeatDelayMillis  = 3000,
                        initialDelayMillis = 1500
                    ),
                    style      = RmfTypography().bodyLarge
                )
                Text(
                    text     = StringsHelper.decodeHtmlEntities(playedSong.title),
                    color    = Color.Black,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.basicMarquee(
                        iterations         = Int.MAX_VALUE,
                        repeatDelayMillis  = 3000,
                        initialDelayMillis = 1500
                    ),
                    style    = RmfTypography().bodyMedium
                )
            }

            val audioUrl  = playedSong.audioUrl
            val hook  = playedSong.hook
            // Whether the button is active depends only on a non-blank audioUrl. Whether it counts
            // as playing depends on the hook value matching the player's current hook id.
            val hasHook   = audioUrl.isNotBlank()
            val isPlaying = hasHook && currentHookSongId == hook

            // For example, a position of 4500 ms and a duration of 15000 ms give 0.3. The coerceIn
            // call keeps the result within 0 to 1 if the position runs past the duration. While
            // the duration is still 0, the guard skips the division and yields 0.
            val hookProgress = if (isPlaying && hookDurationMs > 0)
                (hookPositionMs.toFloat() / hookDurationMs.toFloat()).coerceIn(0f, 1f)
            else 0f

            // An inactive button is grey, and its clickable modifier is replaced by a plain
            // Modifier, so it ignores taps entirely.
            Box(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(if (hasHook) blueRmf else Color.Gray)
                    .then(
                        if (hasHook) Modifier.clickable {
                            // The isPlaying value here is the one captured in the current
                            // composition. A tap on the playing card stops the hook; a tap on any
                            // other card starts this card's hook with its URL and hook value.
                            if (isPlaying) RadioPlayer.stopHook() else RadioPlayer.playHook(audioUrl, hook)
                        } else Modifier
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The ring is drawn before the Icon, so the icon sits on top of it. The 3 dp
                // padding keeps the ring inside the circle's clipped edge.
                if (isPlaying) {
                    // Determinate progress once the hook duration is known
                    if (hookDurationMs > 0)
                        // Progress is passed as a lambda, so the indicator reads the current
                        // hookProgress each time it draws. When the duration is unknown, the other
                        // branch shows a spinning indeterminate ring instead.
                        CircularProgressIndicator(
                            progress    = { hookProgress },
                            modifier    = Modifier.fillMaxSize().padding(3.dp),
                            color       = yellowRmf,
                            strokeWidth = 2.dp
                        )
                    else
                        CircularProgressIndicator(
                            modifier    = Modifier.fillMaxSize().padding(3.dp),
                            color       = yellowRmf,
                            strokeWidth = 2.dp
                        )
                }
                // The icon and its content description switch together, so screen readers announce
                // the same action the icon shows.
                Icon(
                    imageVector        = if (isPlaying) Icons.Filled.Stop else Icons.Filled.PlayArrow,
                    contentDescription = if (isPlaying) "Stop" else "Play",
                    tint               = Color.White,
                    modifier           = Modifier.size(20.dp)
                )
            }
        }
    }
}
