/*
 * Extension functions for Spotify playback and saved tracks. Selecting the track already playing
 * toggles pause, any other starts the whole list on a device at that track. Each web call is
 * wrapped in runCatching, so failures are logged and swallowed, returning null or all-false
 * defaults.
 */
package com.np.noonpacific

import com.np.noonpacific.whitelabel.Track
import com.spotify.android.appremote.api.SpotifyAppRemote
import com.spotify.protocol.types.PlayerState
import timber.log.Timber

private const val LOG_TAG = "SpotifyClient"

fun SpotifyAppRemote.playPause(playerState: PlayerState?) {
    // Without a player state the paused flag is unknown, so the call does nothing.
    playerState ?: return
    if (playerState.isPaused) {
        playerApi.resume()
    } else {
        playerApi.pause()
    }
}

fun isCurrentTrack(playerState: PlayerState?, track: Track): Boolean {
    return playerState?.track?.uri == track.streamUrl
}

suspend fun SpotifyAppRemote.playTrack(
    playerState: PlayerState?,
    track: Track,
    tracks: List<Track>,
    service: SpotifyWebService
) {
    // A null player state never matches, so it always falls through to a web play request.
    if (isCurrentTrack(playerState, track)) {
        playPause(playerState)
    } else {
        service.pushPlay(track, tracks)
    }
}

// Prefers the active device, otherwise falls back to the first one listed.
suspend fun SpotifyWebService.firstActiveDevice(): SpotifyWebService.Device? {
    return runCatching {
        val devices = playerDevices().devices
        devices.firstOrNull { it.is_active } ?: devices.firstOrNull()
    }.getOrElse {
        Timber.tag(LOG_TAG).e(it, "firstActiveDevice")
        null
    }
}

suspend fun SpotifyWebService.pushPlay(offset: Track, tracks: List<Track>) {
    runCatching {
        // A null id from no devices or a failed lookup is passed through to playerPlay unchanged.
        val deviceId = firstActiveDevice()?.id
        playerPlay(
            deviceId,
            SpotifyWebService.PlayRequest(
                tracks.map { it.streamUrl },
                SpotifyWebService.PlayUri(offset.streamUrl)
            )
        )
    }.onFailure {
        Timber.tag(LOG_TAG).e(it, "failure on track=${offset.id} mixtape=${offset.trackMixtape}")
    }
}

suspend fun SpotifyWebService.noonTracksContains(tracks: List<Track>): List<Boolean> {
    return runCatching {
        // Three tracks become one comma-joined id string, such as "a,b,c", sent in a single
        // request.
        trackContains(tracks.joinToString(",") { it.externalId })
    }.getOrElse {
        Timber.tag(LOG_TAG).e(it, "get_saved")
        // Yields one false per input track, so the result keeps the same length as tracks.
        tracks.map { false }
    }
}

suspend fun SpotifyWebService.addNoonTrack(track: Track) {
    runCatching {
        addSavedTrack(track.externalId)
    }.onFailure {
        Timber.tag(LOG_TAG).e(it, "save_track")
    }
}

suspend fun SpotifyWebService.removeNoonTrack(track: Track) {
    runCatching {
        removeSavedTrack(track.externalId)
    }.onFailure {
        Timber.tag(LOG_TAG).e(it, "remove_saved_track")
    }
}
