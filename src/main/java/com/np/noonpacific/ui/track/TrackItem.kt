/*
 * Pairs a track with the playback state its row should show, chosen by comparing its stream URL
 * with the selected one.
 */
package com.np.noonpacific.ui.track

import com.np.noonpacific.whitelabel.Track

data class TrackItem(val track: Track, val playerState: ViewHolderState = ViewHolderState.DEFAULT) {

    companion object {
        fun create(track: Track, selectedStreamUrl: String?, isPaused: Boolean): TrackItem {
            // Paused is checked first, so a matching URL that is not paused falls through to
            // PLAYING.
            return TrackItem(track, when {
                track.streamUrl == selectedStreamUrl && isPaused -> ViewHolderState.PAUSED
                track.streamUrl == selectedStreamUrl -> ViewHolderState.PLAYING
                else -> ViewHolderState.DEFAULT
            })
        }
    }

}
