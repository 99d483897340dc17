/*
 * Plays either the live stream or an on-demand item (a podcast episode or news audio) through one
 * player. Commands arrive by three routes: intents in onStartCommand, media-session callbacks and
 * media-browser requests. Every start funnels into playInternal, which reads streamUrl and the
 * mode flags. Those fields must therefore be set before it runs, and the old item's position must
 * be saved before streamUrl is replaced. The player listener pushes buffering, playing, duration
 * and errors into RadioPlayer and the session, while a once-a-second loop publishes and stores the
 * podcast position. Next and previous walk a JSON queue kept in preferences together with a
 * current index.
 */
package com.obmebex.selvolix.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.toBitmap
import com.obmebex.selvolix.R
import com.obmebex.selvolix.data.db.EpisodePlaybackStore
import com.obmebex.selvolix.data.domain.Result as DataResult
import com.obmebex.selvolix.data.model.Episode
import com.obmebex.selvolix.data.model.PlaylistResponse
import com.obmebex.selvolix.data.repository.PlaylistRepository
import com.obmebex.selvolix.data.repository.PodcastsRepository
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.storage.SharedPreferences
import com.obmebex.selvolix.util.FirebaseAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * The playback service behind RadioPlayer: live radio and podcast episodes through one media3
 * ExoPlayer, a media session with its notification, and the media browser tree (Android Auto).
 * Its bodies live in the player/ extension files; this class holds the state they share.
 */
class RadioService : MediaBrowserServiceCompat() {

    /**
     * isNewsMode is read together with isPodcastMode: news audio counts as on-demand but is left
     * out of position saving, auto-advance and the queue buttons.
     */
    internal var isPodcastMode = false
    internal var isNewsMode = false
    internal var currentTitle: String? = null
    internal var currentArtist: String? = null
    internal var currentCoverUrl: String? = null
    internal var currentPodcastSlug: String? = null
    internal var streamUrl: String? = null
    internal var currentEpisodeId: Int? = null
    /**
     * updatePlaybackState and updateNotification read these without recomputing them.
     * updateQueueFlags recomputes them, and the live branch of handlePlay clears them.
     */
    internal var cachedHasNextInQueue = false
    internal var cachedHasPreviousInQueue = false

    /**
     * Counts live-stream retries since the last READY state or the last playInternal.
     */
    internal var retryCount = 0
        private set
    /**
     * Built in onCreate; every member that touches the player relies on onCreate having run.
     */
    internal lateinit var exoPlayer: ExoPlayer
        private set
    /**
     * The Main dispatcher keeps player and session calls on the main thread, and SupervisorJob
     * keeps one failed child from cancelling the others. onDestroy cancels this scope, which ends
     * every loop and timer started in it.
     */
    internal val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal val analytics: FirebaseAnalyticsService by lazy(FirebaseAnalyticsServiceInjector(this, null, null))
    internal val selvoLixRepository: SelvoLixRepository by lazy(SelvoLixRepositoryInjector(this, null, null))
    internal val playlistRepository: PlaylistRepository by lazy(PlaylistRepositoryProvider(this, null, null))
    internal val playbackStore: EpisodePlaybackStore by lazy(EpisodePlaybackStoreInjector(this, null, null))
    internal val podcastsRepository: PodcastsRepository by lazy(PodcastsRepositoryInjector(this, null, null))

    private lateinit var mediaSession: MediaSessionCompat
    private var coverBitmap: Bitmap? = null
    /**
     * Duration sent with the play intent, used while the player has not reported one yet.
     */
    private var podcastDurationMs: Long = 0L
    /**
     * Each of these jobs runs at most once at a time, because each starter cancels the previous
     * job first.
     */
    private var sleepTimerJob: Job? = null
    private var positionJob: Job? = null
    private var retryJob: Job? = null
    /**
     * Episode details keyed by episode id, filled by loadPodcastEpisodes and checked first by
     * findEpisodeById.
     */
    private val episodeCache = mutableMapOf<Int, EpisodeInfo>()

    /** What the media browser and the auto-queue need of an episode. */
    internal data class EpisodeInfo(
        val streamUrl: String,
        val title: String?,
        val podcastTitle: String?,
        val coverUrl: String?,
        val podcastSlug: String?,
    )

    override fun onCreate() {
        super.onCreate()
        exoPlayer = ExoPlayer.Builder(this).build().apply {
            // The true flag hands audio focus handling to the player.
            setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(),
                true
            )
            addListener(playerListener)
        }
        mediaSession = MediaSessionCompat(this, "RadioService").apply {
            setCallback(sessionCallback)
            isActive = true
        }
        // Publishing the token lets media-browser clients connect to this session.
        sessionToken = mediaSession.sessionToken
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Low importance keeps the player notification silent.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Odtwarzacz", NotificationManager.IMPORTANCE_LOW)
        )
        // Live metadata follows the playlist feed; applyPlaylistResponse ignores it for podcasts.
        serviceScope.launch {
            // collect does not return on its own, so this coroutine lives until serviceScope is
            // cancelled.
            playlistRepository.currentTrack.collect { applyPlaylistResponse(it) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PLAY -> handlePlay(intent)
            ACTION_PAUSE -> pausePlayback()
            // Toggle resumes only when something was loaded before; with no streamUrl a play press
            // does nothing.
            ACTION_TOGGLE -> if (exoPlayer.playWhenReady) pausePlayback() else if (streamUrl != null) playInternal()
            ACTION_SEEK -> {
                // Negative positions are clamped to 0, and the new position is stored right away
                // instead of waiting for the position loop.
                val position = intent.getLongExtra("extra_seek_position", 0L).coerceAtLeast(0L)
                exoPlayer.seekTo(position)
                RadioPlayer.setPosition(position)
                savePodcastPosition(position)
            }
            ACTION_UPDATE_METADATA -> {
                currentTitle = intent.getStringExtra("extra_title")
                currentArtist = intent.getStringExtra("extra_artist")
                currentCoverUrl = intent.getStringExtra("extra_cover")
                // Unlike handlePlay, a missing episode id here leaves the current one in place.
                if (intent.hasExtra("extra_episode_id")) currentEpisodeId = intent.getIntExtra("extra_episode_id", 0)
                serviceScope.launch { refreshCoverAndUpdate() }
            }
            // Both skips move only when the stepped index exists in the stored queue.
            ACTION_NEXT -> playQueueStep(-1)
            ACTION_PREVIOUS -> playQueueStep(1)
            // Minutes become seconds, so 15 gives 900. A missing extra gives 0, which only cancels
            // a running timer.
            ACTION_SET_SLEEP_TIMER -> startSleepTimer(intent.getIntExtra("extra_sleep_timer_minutes", 0) * 60L)
            ACTION_CANCEL_SLEEP_TIMER -> cancelSleepTimer()
            // Ducking changes only the player volume. 0.1 is used when no level is sent, and
            // unducking restores the full volume of 1.
            ACTION_DUCK_FOR_HOOK -> exoPlayer.volume = intent.getFloatExtra("extra_duck_volume", 0.1f)
            ACTION_UNDUCK_FOR_HOOK -> exoPlayer.volume = 1f
        }
        // Unknown or missing actions fall through and do nothing; with START_NOT_STICKY a killed
        // service is not recreated with a null intent.
        return START_NOT_STICKY
    }

    private fun handlePlay(intent: Intent) {
        // Without a URL the whole intent is ignored and the current playback continues.
        val url = intent.getStringExtra("extra_stream_url") ?: return
        // Must run before streamUrl changes, because the position is stored under the old item's
        // URL.
        savePodcastPosition(exoPlayer.currentPosition)
        streamUrl = url
        isNewsMode = false
        if (intent.getBooleanExtra("extra_is_podcast", false)) {
            isPodcastMode = true
            currentTitle = intent.getStringExtra("extra_title")
            currentArtist = intent.getStringExtra("extra_artist")
            currentCoverUrl = intent.getStringExtra("extra_cover")
            // Here a missing id clears the episode id, so a new episode never inherits the
            // previous one's.
            currentEpisodeId = if (intent.hasExtra("extra_episode_id")) intent.getIntExtra("extra_episode_id", 0) else null
            // The slug from before is kept when the intent carries none.
            intent.getStringExtra("extra_podcast_slug")?.let { currentPodcastSlug = it }
            podcastDurationMs = intent.getLongExtra("extra_podcast_duration_ms", 0L)
            // A zero or absent duration is not published; the player's own value replaces it once
            // it reaches READY.
            if (podcastDurationMs > 0) RadioPlayer.setDuration(podcastDurationMs)
            RadioPlayer.setIsPodcast(true)
            // Queue flags are recomputed before playInternal so that its notification shows the
            // right skip buttons.
            updateQueueFlags()
            playInternal()
            serviceScope.launch { refreshCoverAndNotify() }
        } else {
            // Live mode resets all episode state, so isOnDemand is false and seeking, queue
            // buttons and position saving are off.
            isPodcastMode = false
            currentEpisodeId = null
            currentPodcastSlug = null
            podcastDurationMs = 0L
            cachedHasNextInQueue = false
            cachedHasPreviousInQueue = false
            RadioPlayer.setIsPodcast(false)
            playInternal()
            // The latest playlist track is handed over in a coroutine after playback has started.
            serviceScope.launch { playInternalBody(playlistRepository.currentTrack.value) }
        }
    }

    // --- the steps of playFromMediaId ---

    internal suspend fun loadTrackArtwork(track: PlaylistResponse?, svc: RadioService) = svc.resolveTrack(track)

    /** Fills what the browser's extras lacked (cover, podcast) and shows the cover. */
    internal suspend fun loadEpisodeDetails(svc: RadioService, episodeId: Int) {
        // The lookup runs only when something is missing, because findEpisodeById can fetch
        // several podcast pages.
        if (svc.currentCoverUrl.isNullOrBlank() || svc.currentPodcastSlug == null) {
            svc.findEpisodeById(episodeId)?.let { info ->
                if (svc.currentCoverUrl.isNullOrBlank()) svc.currentCoverUrl = info.coverUrl
                if (svc.currentPodcastSlug == null) svc.currentPodcastSlug = info.podcastSlug
            }
        }
        svc.refreshCoverAndUpdateMetadata()
    }

    internal suspend fun trackPodcastEpisode(svc: RadioService, episodeId: Int, url: String, artist: String?, title: String?) =
        svc.buildEpisodeAutoQueue(episodeId, url, title, artist)

    internal fun syncPodcastState(svc: RadioService) {
        RadioPlayer.setIsPodcast(true)
        // Queue flags are refreshed before the notification, since updateNotification reads the
        // cached flags.
        svc.updateQueueFlags()
        svc.updateNotification()
    }

    internal suspend fun prepareNewsArtwork(extras: Bundle?, svc: RadioService, newsUrl: String) {
        svc.refreshCoverAndNotify()
        svc.buildNewsAutoQueue(extras, newsUrl)
    }

    internal fun prepareNewsPlayback(svc: RadioService) {
        RadioPlayer.setIsPodcast(true)
        RadioPlayer.updateCurrentPodcast(svc.streamUrl, null, svc.currentTitle, svc.currentArtist, svc.currentCoverUrl)
    }

    /** Podcasts and news items have an end; the live stream has none. */
    internal fun isOnDemand(): Boolean = isPodcastMode || isNewsMode

    internal fun playInternal() {
        val url = streamUrl ?: return
        // A deliberate start resets the retry budget and cancels any pending retry, so an old
        // retry cannot replace this item.
        retryCount = 0
        retryJob?.cancel()
        // The player gets the decorated URL, while saved progress stays keyed by the plain
        // streamUrl, matching savePodcastPosition.
        exoPlayer.setMediaItem(MediaItem.fromUri(decorateObleNoUrl(url)))
        exoPlayer.prepare()
        if (isOnDemand()) {
            // Resume point: 754000 stored for this URL starts playback at 12:34, and 0 or no entry
            // starts from the beginning.
            val saved = getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).getLong(url, 0L)
            if (saved > 0L) {
                exoPlayer.seekTo(saved)
                RadioPlayer.setPosition(saved)
            }
        }
        exoPlayer.play()
        mediaSession.isActive = true
        updateMetadata()
        updateNotification()
        // Restarts the once-a-second position loop for the new item.
        startPositionUpdates()
    }

    private fun pausePlayback() {
        // RadioPlayer is told at once instead of waiting for the listener, and the position is
        // saved so a later start resumes here. Because playWhenReady is now false,
        // updateNotification drops the foreground.
        exoPlayer.pause()
        RadioPlayer.setPlaying(false)
        RadioPlayer.setBuffering(false)
        savePodcastPosition(exoPlayer.currentPosition)
        updatePlaybackState()
        updateNotification()
    }

    /** No audio-ad SDK decorates the stream here, so the URL is played as given. */
    internal fun decorateObleNoUrl(url: String): String = url

    internal fun updateQueueFlags() {
        RadioPlayer.refreshQueueState()
        // Both flags stay false for live and news items; updatePlaybackState then republishes the
        // skip actions, but the notification is not rebuilt here.
        cachedHasNextInQueue = isPodcastMode && !isNewsMode && RadioPlayer.hasNextEpisode.value
        cachedHasPreviousInQueue = isPodcastMode && !isNewsMode && RadioPlayer.hasPreviousEpisode.value
        updatePlaybackState()
    }

    /** Moves through the stored queue: -1 is "next" (toward index 0), +1 is "previous". */
    private fun playQueueStep(step: Int) {
        val prefs = SharedPreferences()
        val queue = readQueue()
        // The index is stored as a string, and a missing or unparsable value counts as 0. Example:
        // a stored "2" with step -1 gives 1, so with three queued items item 1 plays and "1" is
        // saved.
        val index = (prefs.getString("podcast_queue_index", "0")?.toIntOrNull() ?: 0) + step
        // An index outside the queue, such as -1 or one past the end, changes nothing, not even
        // the stored index.
        val item = queue.getOrNull(index) ?: return
        prefs.putString("podcast_queue_index", index.toString())
        playQueueItem(item)
    }

    /**
     * A missing, blank or unparsable "podcast_queue" value yields an empty queue, so the skips do
     * nothing.
     */
    private fun readQueue(): List<AutoQueueItem> = try {
        SharedPreferences().getString("podcast_queue", null)
            ?.takeIf { it.isNotBlank() }
            ?.let { Json.decodeFromString<List<AutoQueueItem>>(it) } ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    private fun playQueueItem(item: AutoQueueItem) {
        // Saved before streamUrl is switched, for the same reason as in handlePlay.
        savePodcastPosition(exoPlayer.currentPosition)
        isPodcastMode = true
        isNewsMode = false
        streamUrl = item.url
        currentEpisodeId = item.episodeId
        currentTitle = item.episodeTitle
        currentArtist = item.podcastTitle
        currentCoverUrl = item.coverUrl
        // The duration is zeroed so the previous item's length is not shown; the READY listener
        // sets the new one.
        podcastDurationMs = 0L
        RadioPlayer.setPosition(0L)
        RadioPlayer.setDuration(0L)
        RadioPlayer.setIsPodcast(true)
        RadioPlayer.updateCurrentPodcast(item.url, item.episodeId, item.episodeTitle, item.podcastTitle, item.coverUrl)
        // Flags are refreshed before playInternal, as in handlePlay.
        updateQueueFlags()
        playInternal()
        serviceScope.launch { refreshCoverAndNotify() }
    }

    private fun startSleepTimer(seconds: Long) {
        sleepTimerJob?.cancel()
        // A zero or negative length only stops the running timer.
        if (seconds <= 0L) return
        RadioPlayer.setSleepTimerRemaining(seconds)
        // Counts down once a second and publishes each remaining value, so 900 seconds ends about
        // 15 minutes later with a pause. Cancelling the job interrupts delay, so the pause never
        // runs.
        sleepTimerJob = serviceScope.launch {
            var remaining = seconds
            while (remaining > 0L) {
                delay(1000L)
                remaining--
                RadioPlayer.setSleepTimerRemaining(remaining)
            }
            sleepTimerJob = null
            pausePlayback()
        }
    }

    private fun cancelSleepTimer() {
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        // Publishes 0 remaining seconds so no countdown stays visible in RadioPlayer.
        RadioPlayer.setSleepTimerRemaining(0L)
    }

    /** Publishes the position once a second and keeps the podcast position the next start resumes. */
    private fun startPositionUpdates() {
        // Cancelling the previous loop keeps a single publisher. The loop ends only when it is
        // replaced or when serviceScope is cancelled, and positions are stored only while audio is
        // playing.
        positionJob?.cancel()
        positionJob = serviceScope.launch {
            while (isActive) {
                val position = exoPlayer.currentPosition
                RadioPlayer.setPosition(position)
                if (exoPlayer.isPlaying) savePodcastPosition(position)
                delay(1000L)
            }
        }
    }

    private fun savePodcastPosition(position: Long) {
        val url = streamUrl ?: return
        // Live and news items are never stored, and a position of 0 never overwrites a stored one.
        if (!isPodcastMode || isNewsMode || position <= 0L) return
        getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit().putLong(url, position).apply()
    }

    internal suspend fun loadCoverBitmap(url: String?) {
        // A blank URL or a failed load leaves no cover, so the previous item's bitmap is not
        // reused. Hardware bitmaps are turned off so the result can be put into the session
        // metadata and the notification.
        coverBitmap = if (url.isNullOrBlank()) null else try {
            val request = ImageRequest.Builder(this).data(url).allowHardware(false).build()
            SingletonImageLoader.get(this).execute(request).image?.toBitmap()
        } catch (e: Exception) {
            Log.w(TAG, "Cover not loaded: $url", e)
            null
        }
    }

    internal fun updateMetadata() {
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentArtist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, currentCoverUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, streamUrl)
        coverBitmap?.let { builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it) }
        // On-demand items prefer the player's duration and fall back to the intent's value: an
        // unset player duration with podcastDurationMs 1800000 gives 30 minutes. Live always gives
        // 0, so no duration is published.
        val duration = if (isOnDemand()) exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: podcastDurationMs else 0L
        if (duration > 0L) builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        mediaSession.setMetadata(builder.build())
    }

    private fun updatePlaybackState() {
        var actions = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        // Seeking is offered only for on-demand items, and the skip actions only when the cached
        // queue flags allow them.
        if (isOnDemand()) actions = actions or PlaybackStateCompat.ACTION_SEEK_TO
        if (cachedHasNextInQueue) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        if (cachedHasPreviousInQueue) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        // Buffering is checked first, so a pressed play that is still loading reports BUFFERING
        // rather than PAUSED. IDLE, meaning nothing is prepared or an error occurred, reports
        // STOPPED.
        val state = when {
            exoPlayer.playbackState == Player.STATE_BUFFERING && exoPlayer.playWhenReady -> PlaybackStateCompat.STATE_BUFFERING
            exoPlayer.isPlaying -> PlaybackStateCompat.STATE_PLAYING
            exoPlayer.playbackState == Player.STATE_IDLE -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_PAUSED
        }
        // The speed is 1 only while audio actually plays, so session clients advance the position
        // only then.
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, exoPlayer.currentPosition, if (exoPlayer.isPlaying) 1f else 0f)
                .build()
        )
    }

    /** The media notification; the service stays in the foreground while playback is wanted. */
    internal fun updateNotification() {
        // Nothing is shown until something has been played.
        if (streamUrl == null) return
        // playWhenReady rather than isPlaying decides, so a start that is still buffering keeps
        // the service in the foreground.
        val playing = exoPlayer.playWhenReady
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.notifi_icon)
            .setContentTitle(currentTitle)
            .setContentText(currentArtist)
            .setLargeIcon(coverBitmap)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(playing)
        // Tapping the notification opens the app's launch activity when there is one.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        if (cachedHasPreviousInQueue) {
            builder.addAction(android.R.drawable.ic_media_previous, "Poprzedni", serviceIntent(ACTION_PREVIOUS))
        }
        builder.addAction(
            if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
            if (playing) "Stop" else "Play",
            serviceIntent(ACTION_TOGGLE)
        )
        if (cachedHasNextInQueue) {
            builder.addAction(android.R.drawable.ic_media_next, "Następny", serviceIntent(ACTION_NEXT))
        }
        // The compact view shows play/stop, which follows "previous" when that is present.
        builder.setStyle(
            androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.sessionToken)
                .setShowActionsInCompactView(if (cachedHasPreviousInQueue) 1 else 0)
        )
        val notification: Notification = builder.build()
        // While playback is wanted the service runs in the foreground, with the media-playback
        // type on Android 10 and later. Otherwise it leaves the foreground, DETACH keeps the
        // notification, and it is re-posted showing the play icon.
        if (playing) {
            ServiceCompat.startForeground(
                this, NOTIFICATION_ID, notification,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0
            )
        } else {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * The action's hash is the request code, so each button gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes an existing one.
     */
    private fun serviceIntent(action: String): PendingIntent =
        PendingIntent.getService(
            this, action.hashCode(),
            Intent(this, RadioService::class.java).setAction(action),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    private fun scheduleRetry() {
        // At most MAX_RETRIES (5) attempts, with growing delays of 2, 4, 6, 8 and 10 seconds.
        if (retryCount >= MAX_RETRIES) return
        retryCount++
        retryJob?.cancel()
        retryJob = serviceScope.launch { scheduleRetryBody(2000L * retryCount) }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Buffering is reported only while playback is wanted, so preparing a paused item
            // shows no buffering.
            RadioPlayer.setBuffering(playbackState == Player.STATE_BUFFERING && exoPlayer.playWhenReady)
            if (playbackState == Player.STATE_READY) {
                // A successful READY restores the full retry budget.
                retryCount = 0
                if (isOnDemand()) {
                    // Once known, the real duration replaces the intent's value; an unset or zero
                    // duration is ignored.
                    exoPlayer.duration.takeIf { it != C.TIME_UNSET && it > 0L }?.let {
                        RadioPlayer.setDuration(it)
                        updateMetadata()
                    }
                }
            }
            if (playbackState == Player.STATE_ENDED) onEpisodeEnded()
            updatePlaybackState()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            RadioPlayer.setBuffering(exoPlayer.playbackState == Player.STATE_BUFFERING && playWhenReady)
            updatePlaybackState()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            RadioPlayer.setPlaying(isPlaying)
            if (isPlaying) RadioPlayer.setBuffering(false)
            updatePlaybackState()
            // Rebuilding the notification here moves the service in or out of the foreground as
            // playback starts or stops.
            updateNotification()
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            // ICY titles of the live stream pick the playlist entry that is on air.
            if (isOnDemand()) return
            // Stream metadata without a title is ignored.
            val streamTitle = mediaMetadata.title?.toString() ?: return
            RadioPlayer.setCurrentTitleFromStream(streamTitle)
            playlistRepository.updateMetadataStreamTitle(streamTitle)
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e(TAG, "Playback error", error)
            RadioPlayer.setBuffering(false)
            RadioPlayer.setPlaying(false)
            // Only the live stream retries; a failed on-demand item stays stopped.
            if (!isOnDemand()) scheduleRetry()
        }
    }

    private fun onEpisodeEnded() {
        // Only podcast episodes get end handling; live and news items simply end.
        if (!isPodcastMode || isNewsMode) return
        val duration = exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: podcastDurationMs
        RadioPlayer.setPosition(duration)
        // The saved resume point is removed so the next start of this episode begins at 0.
        streamUrl?.let { getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit().remove(it).apply() }
        currentEpisodeId?.let { id -> serviceScope.launch { trackEpisodeCompletion(id) } }
        // A stop-after-episode request takes precedence over auto-advance and is used up once.
        if (RadioPlayer.sleepTimerStopAfterEpisode.value) {
            RadioPlayer.clearStopAfterEpisode()
            pausePlayback()
        } else if (cachedHasNextInQueue) {
            playQueueStep(-1)
        }
    }

    internal val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            // With nothing loaded, play falls back to the "radio" media id.
            if (streamUrl != null) playInternal()
            else serviceScope.launch { playFromMediaId("radio", null) }
        }

        override fun onPause() = pausePlayback()
        // Stop only pauses, and the service and session stay up.
        override fun onStop() = pausePlayback()
        override fun onSeekTo(pos: Long) {
            // Unlike the seek intent, this does not store the position; the position loop stores
            // it once playback continues.
            exoPlayer.seekTo(pos)
            RadioPlayer.setPosition(pos)
        }

        override fun onSkipToNext() = playQueueStep(-1)
        override fun onSkipToPrevious() = playQueueStep(1)
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            if (mediaId == null) return
            // Loading runs in a coroutine because it may fetch data.
            serviceScope.launch { playFromMediaId(mediaId, extras) }
        }
    }

    // --- media browser ---

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        when {
            // The root holds exactly two items: the playable live stream and the browsable podcast
            // list. The live stream's media URI falls back to "radio" before any stream has been
            // set.
            parentId == ROOT_ID -> result.sendResult(
                mutableListOf(
                    createPlayableMediaItem("radio", "RMF FM", "Live", streamUrl ?: "radio", currentTrackCover()),
                    MediaBrowserCompat.MediaItem(
                        MediaDescriptionCompat.Builder().setMediaId(PODCASTS_ID).setTitle("Podcasty").build(),
                        MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                    )
                )
            )
            parentId == PODCASTS_ID -> {
                // detach lets the result be sent later from the coroutine, and any loading failure
                // sends an empty list.
                result.detach()
                serviceScope.launch {
                    val items = try {
                        // Podcast ids become "podcast_<slug>", which the next branch strips off
                        // again.
                        selvoLixRepository.getRmfPodcasts().map {
                            MediaBrowserCompat.MediaItem(
                                MediaDescriptionCompat.Builder().setMediaId("podcast_${it.slug}")
                                    .setTitle(it.title).setIconUri(Uri.parse(it.img)).build(),
                                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                            )
                        }.toMutableList()
                    } catch (e: Exception) {
                        mutableListOf()
                    }
                    result.sendResult(items)
                }
            }
            parentId.startsWith("podcast_") -> {
                result.detach()
                serviceScope.launch {
                    // Episodes get ids "episode_<id>", and a podcast that cannot be loaded shows
                    // an empty list.
                    val episodes = loadPodcastEpisodes(parentId.removePrefix("podcast_"))
                    result.sendResult(episodes.map { (id, info) ->
                        createPlayableMediaItem("episode_$id", info.title, info.podcastTitle, info.streamUrl, info.coverUrl)
                    }.toMutableList())
                }
            }
            else -> result.sendResult(mutableListOf())
        }
    }

    override fun onLoadItem(itemId: String, result: Result<MediaBrowserCompat.MediaItem>) = loadItem(itemId, result)

    /**
     * Any error while reading the current track gives no cover.
     */
    private fun currentTrackCover(): String? = try {
        playlistRepository.currentTrack.value?.hiresCoverBigUrl
    } catch (e: Exception) {
        null
    }

    internal fun createPlayableMediaItem(
        id: String,
        title: String?,
        subtitle: String?,
        mediaUri: String,
        artworkUri: String?,
    ): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder()
            .setMediaId(id)
            .setTitle(title)
            .setSubtitle(subtitle)
            .setMediaUri(Uri.parse(mediaUri))
            .setIconUri(artworkUri?.let { Uri.parse(it) })
            .build(),
        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
    )

    /** Page 1 of a podcast's episodes, remembered for findEpisodeById. */
    private suspend fun loadPodcastEpisodes(slug: String): List<Pair<Int, EpisodeInfo>> {
        // Either failed result gives no episodes. Only page 1 is read, so later episodes never
        // appear here.
        val podcast = (podcastsRepository.getPodcastInfo(slug) as? DataResult.Success)?.data ?: return emptyList()
        val response = (podcastsRepository.getEpisodes(podcast, 1) as? DataResult.Success)?.data ?: return emptyList()
        return response.episodes.map { episode ->
            val info = episode.toInfo(podcast.title, podcast.slug)
            // Every listed episode is cached for findEpisodeById.
            episodeCache[episode.id] = info
            episode.id to info
        }
    }

    /**
     * Values carried by the episode's own podcast win over the podcast title and slug passed in.
     */
    private fun Episode.toInfo(podcastTitle: String?, slug: String?) =
        EpisodeInfo(filename, title, podcast?.title ?: podcastTitle, img, podcast?.slug ?: slug)

    /**
     * Search order: the cache, then the current podcast's first page, then the first page of each
     * podcast in turn, stopping at the first match. A failed podcast list counts as empty, null
     * means not found, and each page loaded fills the cache.
     */
    internal suspend fun findEpisodeById(episodeId: Int): EpisodeInfo? {
        episodeCache[episodeId]?.let { return it }
        currentPodcastSlug?.let { slug ->
            loadPodcastEpisodes(slug).firstOrNull { it.first == episodeId }?.let { return it.second }
        }
        val podcasts = try { selvoLixRepository.getRmfPodcasts() } catch (e: Exception) { emptyList() }
        for (podcast in podcasts) {
            loadPodcastEpisodes(podcast.slug).firstOrNull { it.first == episodeId }?.let { return it.second }
        }
        return null
    }

    /** Queues the episodes of the podcast being played, so next/previous work from the car too. */
    internal suspend fun buildAutoQueueForEpisode(
        episodeId: Int,
        currentUrl: String?,
        currentArtist: String?,
        currentTitle: String?,
    ) {
        // If the episode is already in the stored queue, the queue is left as it is.
        if (readQueue().any { it.episodeId == episodeId }) return
        val slug = currentPodcastSlug ?: findEpisodeById(episodeId)?.podcastSlug
        val episodes = slug?.let { loadPodcastEpisodes(it) }.orEmpty()
        val queue = episodes.map { (id, info) -> AutoQueueItem(id, info.streamUrl, info.title, info.podcastTitle, info.coverUrl) }
            .ifEmpty { listOf(AutoQueueItem(episodeId, currentUrl ?: return, currentTitle, currentArtist, currentCoverUrl)) }
        // The start index is the episode's position, or 0 when it is absent; for example, an
        // episode that is third in the list starts at index 2.
        RadioPlayer.setQueue(queue, queue.indexOfFirst { it.episodeId == episodeId }.coerceAtLeast(0))
        updateQueueFlags()
    }

    /** Queues the spoken items (tts audio) of the news list the item came from. */
    internal suspend fun buildAutoQueueForNews(
        currentUrl: String?,
        newsType: String,
        categoryId: Int?,
        categorySlug: String?,
        date: String?,
    ) {
        // A category slug takes precedence over a category id, and with neither the function
        // returns. Only page 1 is read, only items from the given date when one is set, and only
        // items with non-blank tts audio.
        val items: List<Triple<String, String?, String?>> = if (categorySlug != null) {
            selvoLixRepository.getNewsRmf24ByCategory(categorySlug, 1).newsList
                .filter { date == null || it.date == date }
                .mapNotNull { news -> news.tts?.takeIf { it.isNotBlank() }?.let { Triple(it, news.title, news.photo) } }
        } else if (categoryId != null) {
            selvoLixRepository.getNewsRmfByCategory(categoryId, 1).newsList
                .filter { date == null || it.date == date }
                .mapNotNull { news -> news.tts?.takeIf { it.isNotBlank() }?.let { Triple(it, news.title, news.photo) } }
        } else emptyList()
        if (items.isEmpty()) return
        // News items get ids -1, -2 and so on in list order, and carry newsType as their podcast
        // title.
        val queue = items.mapIndexed { i, (url, title, photo) -> AutoQueueItem(-(i + 1), url, title, newsType, photo) }
        // Playback starts at the current URL's position, or at 0 when that URL is not in the list;
        // queue flags are not recomputed here.
        RadioPlayer.setQueue(queue, queue.indexOfFirst { it.url == currentUrl }.coerceAtLeast(0))
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app away stops the service only when nothing is meant to be playing.
        if (!exoPlayer.playWhenReady) stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        // The position is saved first, while the player still exists. Cancelling the scope then
        // ends the position loop, sleep timer and retries before the session and player are
        // released.
        savePodcastPosition(exoPlayer.currentPosition)
        serviceScope.cancel()
        RadioPlayer.setPlaying(false)
        RadioPlayer.setBuffering(false)
        RadioPlayer.setSleepTimerRemaining(0L)
        mediaSession.release()
        exoPlayer.release()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "RadioService"
        private const val CHANNEL_ID = "selvolix_player"
        private const val NOTIFICATION_ID = 1002
        /**
         * Preference file holding resume positions keyed by stream URL.
         */
        private const val PROGRESS_PREFS = "podcast_progress"
        private const val ROOT_ID = "root"
        private const val PODCASTS_ID = "podcasts"
        private const val MAX_RETRIES = 5
        private const val PREFIX = "com.obmebex.selvolix.action."
        const val ACTION_PLAY = PREFIX + "PLAY"
        const val ACTION_PAUSE = PREFIX + "PAUSE"
        const val ACTION_TOGGLE = PREFIX + "TOGGLE"
        const val ACTION_SEEK = PREFIX + "SEEK"
        const val ACTION_UPDATE_METADATA = PREFIX + "UPDATE_METADATA"
        const val ACTION_NEXT = PREFIX + "NEXT"
        const val ACTION_PREVIOUS = PREFIX + "PREVIOUS"
        const val ACTION_SET_SLEEP_TIMER = PREFIX + "SET_SLEEP_TIMER"
        const val ACTION_CANCEL_SLEEP_TIMER = PREFIX + "CANCEL_SLEEP_TIMER"
        const val ACTION_DUCK_FOR_HOOK = PREFIX + "DUCK_FOR_HOOK"
        const val ACTION_UNDUCK_FOR_HOOK = PREFIX + "UNDUCK_FOR_HOOK"
    }
}
