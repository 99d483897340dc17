/*
 * Renders the home screen's live radio card from the player view model. The current track, playing
 * and buffering flows are collected as Compose state and combined with RadioPlayer's podcast flag
 * into two flags. hasPlaybackActivity picks the play or stop icon, its label and the click action,
 * while isLoadingRadio decides whether the button spins. The track's cover fills a square on the
 * left, and the decoded artist and title scroll as marquees beside it. The play/stop button is
 * drawn last inside the outer Box, so it sits on top of the row at the bottom end corner.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.player.RadioPlayer
import com.obmebex.selvolix.ui.components.CoverTransition
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.util.StringsHelper
import org.jetbrains.compose.resources.painterResource
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.button_play
import selvolix.composeapp.generated.resources.button_stop
import selvolix.composeapp.generated.resources.tag_live

/**
 * Tile principal da HomeScreen — apresenta a faixa atual "ao vivo" da rádio.
 */
@Composable
fun HomePlayingRadioRow(
    playerVM: PlayerViewModel,
    modifier: Modifier = Modifier
) {
    // Each flow is kept as a State object and read through value below, so a change in track,
    // playing or buffering recomposes this tile. The podcast flag further down is read directly
    // from RadioPlayer instead of being collected here.
    val track = playerVM.currentTrack.collectAsState()
    val isPlaying = playerVM.isPlaying.collectAsState()
    val isBuffering = playerVM.isBuffering.collectAsState()

    // Rádio ativa (tocando ou em buffering) apenas quando não há podcast a tocar
    val isPlayingPodcast = RadioPlayer.isPlayingPodcast.value
    // For example, playing true with no podcast gives true and shows stop. Buffering true while a
    // podcast plays gives false, so the radio tile shows play even though the player is busy.
    val hasPlaybackActivity = (isPlaying.value || isBuffering.value) && !isPlayingPodcast

    // Decodifica HTML dos campos de texto
    val decodedArtist = StringsHelper.decodeHtmlEntities(track.value?.author ?: "")
    // A null track, or a null author or title, becomes an empty string before decoding, so both
    // Text views always receive a non-null value.
    val decodedTitle  = StringsHelper.decodeHtmlEntities(track.value?.title ?: "")
    // Left nullable and handed to CoverTransition unchanged; no fallback URL is chosen here.
    val hiresUrl      = track.value?.hiresCoverBigUrl

    // Gira o botão enquanto em buffering — feedback visual de carregamento
    val infiniteTransition = rememberInfiniteTransition(label = "bufferingSpin")
    // The animation starts when the tile is composed and keeps running whatever the playback
    // state. With a linear 1000 ms tween that restarts, the angle climbs 0.36 degrees per
    // millisecond: 90 degrees at 250 ms, then back to 0 at each new cycle.
    val angle by infiniteTransition.animateFloat(
        initialValue  = 0f,
        targetValue   = 360f,
        animationSpec = infiniteRepeatable(
            animation  = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "spinAngle"
    )
    // Only buffering counts here, not playing, so a steadily playing stream shows a still stop
    // button, and buffering a podcast never spins this radio button.
    val isLoadingRadio = isBuffering.value && !isPlayingPodcast
    // When not loading, the angle is forced to 0, so the button snaps upright instead of freezing
    // at whatever angle the running animation had reached.
    val rotationAngle  = if (isLoadingRadio) angle else 0f

    ElevatedCard(
        colors = CardDefaults.cardColors(containerColor = yellowRmf)
    ) {
        // The tile height comes from Dimens.homeTileImageHeight, the same value the cover square
        // uses for its side, and the 9 dp padding insets everything inside, including the button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.homeTileImageHeight)
                .padding(9.dp)
        ) {
            // Linha com capa + textos
            Row(
                modifier             = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment    = Alignment.Top
            ) {
                // Quadrado: lado = altura fixa do tile
                Box(
                    modifier = Modifier
                        .height(Dimens.homeTileImageHeight)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp))
                ) {
                    // Crop with TopCenter alignment fills the clipped square completely, trimming
                    // the bottom and sides of a cover that is not square.
                    CoverTransition(
                        coverUrl            = hiresUrl,
                        modifier            = Modifier.fillMaxSize(),
                        contentScale        = ContentScale.Crop,
                        alignment           = Alignment.TopCenter
                    )
                }

                Spacer(modifier = Modifier.width(12.dp))

                // Título + artista — expande preenchendo toda a largura restante
                Column(
                    modifier              = Modifier.fillMaxWidth(),
                    verticalArrangement   = Arrangement.Top,
                    horizontalAlignment   = Alignment.Start
                ) {
                    // Tag LIVE
                    Image(
                        painter            = painterResource(Res.drawable.tag_live),
                        contentDescription = "LIVE",
                        contentScale       = ContentScale.Fit,
                        modifier           = Modifier
                            .height(18.dp)
                            .padding(bottom = 4.dp)
                    )

                    // Artista: 16sp, RmfTypography().displayMedium, branco
                    Text(
                        text       = decodedArtist,
                        modifier   = Modifier
                            .fillMaxWidth()
                            .basicMarquee(
                                iterations      = Int.MAX_VALUE,
                                repeatDelayMillis = 3_000,
                                initialDelayMillis = 1_500
                            ),
                        color      = Color.White,
                        fontSize   = 16.sp,
                        overflow   = TextOverflow.Ellipsis,
                        maxLines   = 1,
                        style       = RmfTypography().displayMedium
                    )

                    Spacer(Modifier.height(2.dp))

                    // Título: 15sp, RmfTypography().displayMedium, azul
                    Text(
                        text       = decodedTitle,
                        modifier   = Modifier
                            .fillMaxWidth()
                            .basicMarquee(
                                iterations      = Int.MAX_VALUE,
                                repeatDelayMillis = 3_000,
                                initialDelayMillis = 1_500
                            ),
                        color      = blueRmf,
                        fontSize   = 15.sp,
                        overflow   = TextOverflow.Ellipsis,
                        maxLines   = 1,
                        style       = RmfTypography().displayMedium
                    )
                }
            }

            // Botão play/stop — alinhado ao canto inferior direito
            val buttonDrawable     = if (hasPlaybackActivity) Res.drawable.button_stop else Res.drawable.button_play
            // Derived from the same flag as the icon, so the accessibility label names the action
            // the click will perform.
            val buttonContentDesc  = if (hasPlaybackActivity) "stop" else "play"
            // Remembered so the same source survives recomposition. It is paired with a null
            // indication below, so tapping shows no ripple.
            val playStopInteractionSource = remember { MutableInteractionSource() }

            // Keyed on hasPlaybackActivity and playerVM so the lambda is rebuilt when either
            // changes. Without these keys the closure would keep the first captured flag and, for
            // example, keep calling pause after playback had stopped.
            val onPlayStopClick = remember(hasPlaybackActivity, playerVM) { { if (hasPlaybackActivity) playerVM.pause() else playerVM.play() } }
            // Rotation comes before clickable in the chain, so the whole 54 dp image turns while
            // buffering and stays tappable. A tap while buffering calls pause, because buffering
            // also counts as playback activity.
            Image(
                painter            = painterResource(buttonDrawable),
                contentDescription = buttonContentDesc,
                modifier           = Modifier
                    .size(54.dp)
                    .align(Alignment.BottomEnd)
                    .rotate(rotationAngle)
                    .clickable(
                        interactionSource = playStopInteractionSource,
                        indication        = null,
                        onClick           = onPlayStopClick,
                    )
            )
        }
    }
}
