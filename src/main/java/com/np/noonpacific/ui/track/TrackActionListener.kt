/*
 * Callbacks a track row sends its owner, one per tapped control, each passing that row's track.
 */
package com.np.noonpacific.ui.track

import com.np.noonpacific.whitelabel.Track

interface TrackActionListener {
    fun onTrackSelect(track: Track)
    fun onSpotifySelect(track: Track)
    fun onSaveTrack(track: Track)
    fun onTwitterSelect(track: Track)
    fun onMessageSelect(track: Track)
}
