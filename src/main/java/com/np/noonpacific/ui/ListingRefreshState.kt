/*
 * Extracts the refresh NetworkState LiveData from a Listing of mixtapes, as a stateless singleton
 * androidx Function with no side effects.
 */
package com.np.noonpacific.ui

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.np.noonpacific.repository.Listing
import com.np.noonpacific.repository.NetworkState
import com.np.noonpacific.whitelabel.Mixtape

internal object ListingRefreshState : Function<Listing<Mixtape>, LiveData<NetworkState>> {
	override fun apply(listing: Listing<Mixtape>) = listing.refreshState
}
