package com.obmebex.selvolix.cast

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.images.WebImage

/**
 * Manager odpowiedzialny za zarządzanie odtwarzaniem mediów na Cast device.
 */
class CastMediaManager(private val context: Context) {

    companion object {
        private const val TAG = "CastMediaManager"
    }

    /**
     * Resolved once, on first use. If the shared Cast context cannot be obtained, it stays null
     * and every method below returns null, false or 0, or does nothing.
     */
    private val castContext: CastContext? by lazy {
        try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get CastContext", e)
            null
        }
    }

    /**
     * Read on every access rather than cached, so it follows whichever session is current when
     * called.
     */
    private val sessionManager: SessionManager?
        get() = castContext?.sessionManager

    /**
     * Sprawdza, czy sesja Cast jest aktywna.
     */
    fun isCastSessionActive(): Boolean {
        // False when there is no Cast context, no session, or a session that is not connected.
        return sessionManager?.currentCastSession?.isConnected == true
    }

    /**
     * Pobiera current Cast session.
     */
    private fun getCurrentCastSession(): CastSession? {
        return sessionManager?.currentCastSession
    }

    /**
     * Pobiera RemoteMediaClient z aktualnej sesji.
     */
    private fun getRemoteMediaClient(): RemoteMediaClient? {
        return getCurrentCastSession()?.remoteMediaClient
    }

    /**
     * Odtwarza media URL na Cast device.
     * 
     * @param streamUrl URL strumienia audio
     * @param isPodcast true dla podcastu, false dla live radio
     * @param title Tytuł podcastu (używany tylko dla podcastu)
     * @param artist Artist/Subtitle podcastu (używany tylko dla podcastu, opcjonalnie)
     * @param coverUrl URL obrazka okładki podcastu (używany tylko dla podcastu)
     * @param startPosition Pozycja startowa w milisekundach (domyślnie 0)
     * @param autoPlay Czy automatycznie rozpocząć odtwarzanie (domyślnie true)
     * @param callback Opcjonalny callback po załadowaniu
     */
    fun loadMedia(
        streamUrl: String,
        isPodcast: Boolean,
        title: String?,
        artist: String?,
        coverUrl: String?,
        startPosition: Long = 0,
        autoPlay: Boolean = true,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // A failure before the request is sent reaches the caller through the callback with false,
        // not as an exception.
        if (!isCastSessionActive()) {
            Log.w(TAG, "Cannot load media: Cast session not active")
            callback?.invoke(false)
            return
        }

        val remoteMediaClient = getRemoteMediaClient() ?: run {
            Log.w(TAG, "Cannot load media: RemoteMediaClient not available")
            callback?.invoke(false)
            return
        }

        try {
            // The isPodcast flag picks both this metadata type and the stream type below: podcasts
            // are music tracks with no stream type, and live radio is generic and live.
            val metadata = MediaMetadata(
                if (isPodcast) MediaMetadata.MEDIA_TYPE_MUSIC_TRACK else MediaMetadata.MEDIA_TYPE_GENERIC
            )

            // Dodaj metadane w zależności od typu
            if (isPodcast) {
                // A null title falls back to a fixed label. A null artist becomes an empty
                // subtitle and artist.
                metadata.putString(MediaMetadata.KEY_TITLE, title ?: "Podcast")
                metadata.putString(MediaMetadata.KEY_SUBTITLE, artist ?: "")
                metadata.putString(MediaMetadata.KEY_ARTIST, artist ?: "")
                // The cover is added only for a non-empty URL; otherwise the item has no image.
                if (!coverUrl.isNullOrEmpty()) {
                    metadata.addImage(WebImage(Uri.parse(coverUrl)))
                }
            } else {
                // Live radio
                metadata.putString(MediaMetadata.KEY_TITLE, "Radio Example")
                // Live radio ignores title, artist and coverUrl and always sends fixed station
                // metadata and logo.
                metadata.putString(MediaMetadata.KEY_SUBTITLE, "Live Radio")
                metadata.putString(MediaMetadata.KEY_ARTIST, "Radio Example")
                val logoUrl = "https://radio.example/images/logo.jpg"
                metadata.addImage(WebImage(Uri.parse(logoUrl)))
            }

            // Utwórz MediaInfo
            val mediaInfo = MediaInfo.Builder(streamUrl)
                .setStreamType(if (isPodcast) MediaInfo.STREAM_TYPE_NONE else MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg")
                .setMetadata(metadata)
                .build()

            // Utwórz MediaLoadRequestData
            val loadRequestData = MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(startPosition)
                .build()

            // Every stream is sent as audio/mpeg, starting at startPosition in milliseconds. load
            // returns at once, and the callback runs later with the receiver's result status.
            val pendingResult = remoteMediaClient.load(loadRequestData)
            pendingResult.setResultCallback(object : ResultCallback<RemoteMediaClient.MediaChannelResult> {
                override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
                    val success = result.status.isSuccess
                    if (success) {
                        Log.d(TAG, "Media loaded successfully on Cast device")
                    } else {
                        Log.e(TAG, "Failed to load media on Cast device: ${result.status.statusMessage}")
                    }
                    callback?.invoke(success)
                }
            })

        } catch (e: Exception) {
            // Exceptions while building or sending the request are logged and reported as a failed
            // load.
            Log.e(TAG, "Error loading media to Cast", e)
            callback?.invoke(false)
        }
    }

    /**
     * Wznawia odtwarzanie.
     */
    fun play() {
        // These controls do nothing when there is no current session client.
        getRemoteMediaClient()?.play()
    }

    /**
     * Wstrzymuje odtwarzanie.
     */
    fun pause() {
        getRemoteMediaClient()?.pause()
    }

    /**
     * Przewija do określonej pozycji.
     */
    fun seekTo(positionMs: Long) {
        getRemoteMediaClient()?.seek(positionMs)
    }

    /**
     * Pobiera aktualny stan odtwarzania.
     */
    fun getPlaybackState(): Int? {
        // Null when there is no client, which is distinct from any state a client reports.
        return getRemoteMediaClient()?.playerState
    }

    /**
     * Sprawdza, czy media są obecnie odtwarzane.
     */
    fun isPlaying(): Boolean {
        return getRemoteMediaClient()?.isPlaying == true
    }

    /**
     * Sprawdza, czy media są wstrzymane.
     */
    fun isPaused(): Boolean {
        return getRemoteMediaClient()?.isPaused == true
    }

    /**
     * Sprawdza, czy media są buforowane.
     */
    fun isBuffering(): Boolean {
        return getRemoteMediaClient()?.isBuffering == true
    }

    /**
     * Pobiera aktualną pozycję w milisekundach.
     */
    fun getCurrentPosition(): Long {
        // Without a client, position and duration read as 0, so 0 does not distinguish "no
        // session" from the start of a stream.
        return getRemoteMediaClient()?.approximateStreamPosition ?: 0
    }

    /**
     * Pobiera czas trwania w milisekundach.
     */
    fun getDuration(): Long {
        return getRemoteMediaClient()?.streamDuration ?: 0
    }

    /**
     * Ustawia listener dla statusu mediów.
     */
    fun setOnMediaStatusUpdatedListener(listener: RemoteMediaClient.Callback) {
        // Registers on the current session's client only. With no session, the listener is dropped
        // without notice.
        getRemoteMediaClient()?.registerCallback(listener)
    }

    /**
     * Usuwa listener dla statusu mediów.
     */
    fun removeOnMediaStatusUpdatedListener(listener: RemoteMediaClient.Callback) {
        // Unregisters from the client current now, which may not be the one the listener was added
        // to.
        getRemoteMediaClient()?.unregisterCallback(listener)
    }
}
