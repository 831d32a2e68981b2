/*
 * Exposes Spotify playback state as LiveData and forwards playback commands to the Spotify app.
 * Gaining an active observer starts a connection; onConnected stores the remote, switches playback
 * to this device and subscribes to player state updates. Each update becomes the LiveData value,
 * which play and playPause pass along. Losing all observers disconnects and clears the remote.
 */
package com.np.noonpacific

import android.content.Context
import androidx.lifecycle.LiveData
import com.np.noonpacific.whitelabel.Track
import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote
import com.spotify.protocol.types.PlayerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class SpotifyRemote(
    private val context: Context,
    private val spotifyWebService: SpotifyWebService = SpotifyWebService.create(context)
) : LiveData<PlayerState>(), Connector.ConnectionListener {

    /**
     * Set in onConnected and cleared by disconnect; while it is null, play returns null and
     * playPause and pause do nothing.
     */
    private var spotifyAppRemote: SpotifyAppRemote? = null
    /**
     * Stores each subscribed player state as the LiveData value, so play and playPause always
     * receive the latest reported state.
     */
    private val playerListener: (PlayerState) -> Unit = { playerState ->
        value = playerState
        logDebugPlayerState(playerState)
    }

    /**
     * Returns null without calling playTrack when no remote is connected; otherwise returns
     * playTrack's result, run on the IO dispatcher.
     */
    suspend fun play(track: Track, tracks: List<Track>) = withContext(Dispatchers.IO) {
        val remote = spotifyAppRemote ?: return@withContext null
        remote.playTrack(value, track, tracks, spotifyWebService)
    }

    fun playPause() {
        val spotifyAppRemote = spotifyAppRemote ?: return
        spotifyAppRemote.playPause(value)
    }

    fun pause() {
        spotifyAppRemote?.playerApi?.pause()
    }

    override fun onConnected(spotifyAppRemote: SpotifyAppRemote?) {
        if (spotifyAppRemote != null) {
            this.spotifyAppRemote = spotifyAppRemote

            spotifyAppRemote.connectApi.connectSwitchToLocalDevice()

            val playerStateSubscription = spotifyAppRemote.playerApi.subscribeToPlayerState()
            playerStateSubscription.setEventCallback(playerListener)
        }
    }

    /**
     * Failures are only logged, so the stored remote is left unchanged.
     */
    override fun onFailure(error: Throwable?) {
        Timber.tag(TAG).e(error)
    }

    /**
     * Runs when the first observer becomes active; the outcome arrives later through onConnected
     * or onFailure.
     */
    override fun onActive() {
        super.onActive()
        if (spotifyAppRemote != null) {
            disconnect() // drop any previous connection before connecting again
        }
        SpotifyAppRemote.connect(
            context,
            getRemoteConnectionParams(),
            this
        )
    }

    override fun onInactive() {
        super.onInactive()
        disconnect()
    }

    private fun disconnect() {
        // The field may still be null here when no connection was ever made; clearing it
        // afterwards turns the playback calls into no-ops.
        SpotifyAppRemote.disconnect(spotifyAppRemote)
        spotifyAppRemote = null
    }

    private fun logDebugPlayerState(playerState: PlayerState) {
        Timber.tag(TAG).d("track=${playerState.track?.uri} paused=${playerState.isPaused}")
    }

    private fun getRemoteConnectionParams(): ConnectionParams {
        return ConnectionParams.Builder(SPOTIFY_CLIENT_ID)
            .setRedirectUri(SPOTIFY_CALLBACK).build()
    }

    companion object {

        private const val TAG = "SpotifyRemote"
    }
}
