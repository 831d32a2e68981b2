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
		val noonTrackIds = model.spotifyWebService.noonTracksContains(tracks)
		
		val trackIter = tracks.iterator()
		val idIter = noonTrackIds.iterator()
		
		val saveTrackSetTracks = mutableListOf<Track>()
		
		while (trackIter.hasNext() && idIter.hasNext()) {
			val track = trackIter.next()
			val shouldBeSaved = idIter.next()
			
			saveTrackSetTracks.add(track.copy(saved = shouldBeSaved))
		}
		
		emit(saveTrackSetTracks)
	}
}
