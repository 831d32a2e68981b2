/*
 * Drives a track player screen by chaining LiveData: the selected curator picks a mixtape listing,
 * the first or chosen mixtape picks a track list, and tracks become TrackItems. Spotify remote
 * player state is merged into the same TrackItems, and the play/pause icon is derived from them.
 * Playback, pausing and saving tracks are sent to SpotifyRemote or to a coroutine in
 * viewModelScope.
 */
package com.np.noonpacific.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.np.noonpacific.LocalTrackState
import com.np.noonpacific.Preferences
import com.np.noonpacific.SpotifyRemote
import com.np.noonpacific.SpotifyWebService
import com.np.noonpacific.repository.Listing
import com.np.noonpacific.repository.MixtapeRepository
import com.np.noonpacific.repository.TrackRepository
import com.np.noonpacific.ui.track.TrackItem
import com.np.noonpacific.ui.track.ViewHolderState
import com.np.noonpacific.whitelabel.Curator
import com.np.noonpacific.whitelabel.Mixtape
import com.np.noonpacific.whitelabel.Track
import com.spotify.protocol.types.PlayerState
import kotlinx.coroutines.launch

class TrackPlayerViewModel(application: Application) :
    AndroidViewModel(application) {

    internal val trackRepository = TrackRepository()

    private val mixtapeRepository = MixtapeRepository()

    internal val spotifyWebService =
        SpotifyWebService.create(application.applicationContext)

    val curators: Curators =
        Curators(Preferences(application.applicationContext))

    val curator = MediatorLiveData<Curator>().apply {
        addSource(curators) { list ->
            val selectedCurator: Curator? = list.firstOrNull { it.selected }?.curator
            // Only a change of slug is emitted, so repeated curator list updates with the same
            // selection do not refetch mixtapes.
            if (value?.slug != selectedCurator?.slug) {
                value = selectedCurator
            }
        }
    }

    private val _mixtapes = Transformations.map(curator) {
        // Each new curator gives a fresh Listing, which both refresh and refreshState read.
        mixtapeRepository.fetchCollectionMixtapes(it!!.slug)
    }

    val mixtapes = Transformations.switchMap(
        _mixtapes,
        Listing<Mixtape>::pagedList
    )

    // Selects the first mixtape of the list whenever the curator changes
    private val _mixtape = MediatorLiveData<Mixtape>().apply {
        addSource(mixtapes) { list ->
            if (value?.collectionSlug != curator.value?.slug) {
                value = list.firstOrNull()
            }
        }
    }

    val mixtape: LiveData<Mixtape>
        get() = _mixtape

    private val mixtapeTracks =
        Transformations.switchMap(_mixtape, MixtapeTracksLoader(this))

    val trackItems = MediatorLiveData<List<TrackItem>>()

    private val spotifyRemote = SpotifyRemote(application.applicationContext)

    init {
        // New track lists rebuild the items, and remote player state restyles the items already
        // present.
        trackItems.addSource(mixtapeTracks, ::mapTracksToItems)
        trackItems.addSource(spotifyRemote, ::trackItemsFromRemoteState)

        curators.playCurator()
    }


    /**
     * Does nothing until a curator has produced a Listing.
     */
    fun refresh() = _mixtapes.value?.refresh?.invoke()

    fun selectCurator(curator: Curator) {
        curators.playCurator(curator)
    }

    fun toggleCuratorNotification(curator: Curator) {
        curators.toggleNotification(curator)
    }

    fun playTrack(track: Track) = viewModelScope.launch {
        // The loaded track list of the current mixtape is passed with the track.
        spotifyRemote.play(track, mixtapeTracks.value!!)
    }

    fun playPause() {
        spotifyRemote.playPause()
    }

    fun pause() {
        spotifyRemote.pause()
    }


    val playPauseImageResource = Transformations.map(trackItems, ::mapPlayPauseImageResource)

    val refreshState =
        Transformations.switchMap(_mixtapes, Listing<Mixtape>::refreshState)

    fun playMixtape(mixtape: Mixtape) {
        // A mixtape with the same id is not reassigned, so its tracks are not reloaded.
        if (_mixtape.value == null || _mixtape.value?.id != mixtape.id) {
            _mixtape.value = mixtape
        }
    }

    fun saveTrack(track: Track) {
        // The saved flag of the matching item is flipped at once, while the toggle runs in
        // viewModelScope; with no items yet, only the toggle runs.
        viewModelScope.launch(block = SavedTrackToggle(this, track))
        // optimistic UI update
        trackItems.value?.map { item ->
            if (item.track.id == track.id) {
                item.copy(track = item.track.copy(saved = track.saved.not()))
            } else {
                item
            }
        }?.let {
            trackItems.value = it
        }
    }

    private fun mapTracksToItems(tracks: List<Track>) {
        // Read before the items are replaced, to tell whether the mixtape changed.
        val shownTrack: Track? = trackItems.value?.firstOrNull()?.track
        trackItems.value = tracks.map { TrackItem(it) }
        // Auto-play only follows a switch: if items of mixtape 5 were shown and tracks of mixtape
        // 7 arrive, the first track of 7 plays; the first list loaded plays nothing.
        if (shownTrack?.mixtapeId != null) {
            if (tracks.firstOrNull()?.mixtapeId != shownTrack.mixtapeId) {
                viewModelScope.launch {
                    spotifyRemote.play(tracks.first(), tracks)
                }
            }
        }
    }

    private fun trackItemsFromRemoteState(remoteState: PlayerState) {
        val currentTrackItems =
            trackItems.value ?: return
        updateTrackItems(currentTrackItems, LocalTrackState.updateTrack(remoteState))
    }

    private fun updateTrackItems(
        trackItems: List<TrackItem>,
        localTrackState: LocalTrackState
    ) {
        val (trackUri, isPaused) = localTrackState
        // Every item is rebuilt with the same URI and pause flag, so TrackItem.create sets each
        // item's state.
        this@TrackPlayerViewModel.trackItems.value = trackItems.map {
            TrackItem.create(it.track, trackUri, isPaused)
        }
    }

    private fun mapPlayPauseImageResource(trackItems: List<TrackItem>): Int {
        // The paused icon is chosen unless an item is PLAYING, which also covers an empty list.
        val firstTrackItem = trackItems.firstOrNull { it.playerState == ViewHolderState.PLAYING }
        return playPauseImageResource(
            (firstTrackItem?.playerState ?: ViewHolderState.PAUSED) == ViewHolderState.PAUSED
        )
    }
}
