package com.np.noonpacific

import com.spotify.protocol.types.PlayerState

// The track that Spotify's player holds, by its uri, and whether it is paused.
data class LocalTrackState(val trackUri: String?, val isPaused: Boolean) {
    companion object {
        fun updateTrack(playerState: PlayerState) =
            LocalTrackState(playerState.track?.uri, playerState.isPaused)
    }
}
