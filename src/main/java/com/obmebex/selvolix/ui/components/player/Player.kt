package com.obmebex.selvolix.ui.components.player

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.util.StringsHelper
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.vote_already_voted
import selvolix.composeapp.generated.resources.vote_thanks

@Composable
fun BottomPlayerPanel(
    onExpandedChanged: (Boolean) -> Unit = {},
    viewModel: PlayerViewModel = koinViewModel(),
    provideCollapse: ((() -> Unit) -> Unit)? = null,
    onStartRadio: (() -> Unit)? = null
) {
    // Tied to this composable's lifetime; coroutines launched below are cancelled when the panel
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val bottomBarHeight = Dimens.bottomBarHeight
    val currentTrack by viewModel.currentTrack.collectAsState()
    val author = StringsHelper.decodeHtmlEntities(currentTrack?.author)
    val title = StringsHelper.decodeHtmlEntities(currentTrack?.title)
    val coverBigUrl = currentTrack?.hiresCoverBigUrl
    val isPlaying by viewModel.isPlaying.collectAsState()
    val isBuffering by viewModel.isBuffering.collectAsState()
    val upcoming by viewModel.upcoming.collectAsState()
    val voteMessage by viewModel.voteMessage.collectAsState()
    val hasVotedOnCurrentTrack by viewModel.hasVotedOnCurrentTrack.collectAsState()

    // Remembered so a snackbar already showing survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Voting is possible only for a track with a selector that has not been voted on yet
    val canVote = !currentTrack?.selector.isNullOrBlank() && !hasVotedOnCurrentTrack

    // Resolved during composition because stringResource is composable and cannot be called inside
    // the effect's coroutine.
    val voteThanks = stringResource(Res.string.vote_thanks)
    val voteAlreadyVoted = stringResource(Res.string.vote_already_voted)

    // Keyed on voteMessage, so a new message cancels this run and dismisses its snackbar before
    // the next one is shown.
    LaunchedEffect(voteMessage) {
        // Copied to a local because a delegated state property cannot be smart-cast to a specific
        // VoteMessage type.
        val message = voteMessage
        if (message != null) {
            val text = when (message) {
                is PlayerViewModel.VoteMessage.Thanks -> voteThanks
                is PlayerViewModel.VoteMessage.AlreadyVoted -> voteAlreadyVoted
                is PlayerViewModel.VoteMessage.NoTrack -> "Brak utworu do oceny"
                is PlayerViewModel.VoteMessage.Error -> "Błąd: ${message.message}"
            }
            // showSnackbar suspends until the snackbar is dismissed or times out, so the message
            // is cleared only after it has been shown.
            snackbarHostState.showSnackbar(text)
            delay(100)
            viewModel.clearVoteMessage()
        }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        BottomPlayerContent(
            onExpandedChanged = onExpandedChanged,
            provideCollapse = provideCollapse,
            scope = coroutineScope,
            bottomBarHeight = bottomBarHeight,
            author = author,
            title = title,
            coverBigUrl = coverBigUrl,
            onStartRadio = onStartRadio,
            isPlaying = isPlaying,
            viewModel = viewModel,
            canVote = canVote,
            snackbarHostState = snackbarHostState,
            isBuffering = isBuffering,
            upcoming = upcoming,
            boxScope = this
        )

    }
}
