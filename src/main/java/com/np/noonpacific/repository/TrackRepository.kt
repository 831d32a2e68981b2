/*
 * Fetches a mixtape's tracks and links each one back to its mixtape, turning any failure into a
 * logged empty list.
 */
package com.np.noonpacific.repository

import com.np.noonpacific.WhiteLabelService
import com.np.noonpacific.whitelabel.Mixtape
import com.np.noonpacific.whitelabel.Track
import timber.log.Timber

class TrackRepository(private val service: WhiteLabelService = WhiteLabelService.create()) {

    suspend fun fetchMixtapeTracks(mixtape: Mixtape): List<Track> {
        return runCatching {
            // Exceptions from the suspending call, including HTTP errors, are caught here.
            service.mixtapeTracks(mixtape.id).map { it.copy(trackMixtape = mixtape) }
        }.getOrElse {
            Timber.tag("TrackRepository").e(it, "mixtape=${mixtape.id}")
            emptyList()
        }
    }
}
