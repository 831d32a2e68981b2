/*
 * Loads a mixtape's tracks, marks each one with whether it is saved, and publishes the merged list
 * once through a coroutine-backed LiveData.
 */
package com.np.noonpacific.ui

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.np.noonpacific.noonTracksContains
import com.np.noonpacific.whitelabel.Mixtape
import com.np.noonpacific.whitelabel.Track

internal class MixtapeTracksLoader(private val model: TrackPlayerViewModel)
	: Function<Mixtape, LiveData<List<Track>>> {
	
	override fun apply(mixtape: Mixtape): LiveData<List<Track>> = liveData {
		val tracks = model.trackRepository.fetchMixtapeTracks(mixtape)
		val savedStates = model.spotifyWebService.noonTracksContains(tracks)
		
		val trackIter = tracks.iterator()
		val savedIter = savedStates.iterator()
		
		val tracksWithSavedState = mutableListOf<Track>()
		
		// Pairs tracks and saved flags by position, so if the two lists differ in length, the
		// extra entries of the longer one are dropped.
		while (trackIter.hasNext() && savedIter.hasNext()) {
			val track = trackIter.next()
			val saved = savedIter.next()
			
			tracksWithSavedState.add(track.copy(saved = saved))
		}
		
		emit(tracksWithSavedState)
	}
}
