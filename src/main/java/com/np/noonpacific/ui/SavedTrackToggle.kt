/*
 * Flips a track's saved state in the web service: this suspend function object removes a saved
 * track or adds an unsaved one.
 */
package com.np.noonpacific.ui

import com.np.noonpacific.addNoonTrack
import com.np.noonpacific.removeNoonTrack
import com.np.noonpacific.whitelabel.Track

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SavedTrackToggle(
	private val model: TrackPlayerViewModel,
	private val track: Track,
) : suspend (CoroutineScope) -> Unit {
	
	override suspend fun invoke(scope: CoroutineScope) {
		// Switches to the IO dispatcher so the service call runs off the caller's dispatcher.
		withContext(Dispatchers.IO) {
			with (track) {
				if (saved) {
					model.spotifyWebService.removeNoonTrack(track)
				} else {
					model.spotifyWebService.addNoonTrack(track)
				}
			}
		}
	}
}
