/*
 * Extracts the paged mixtape list from a Listing, as a stateless singleton Function usable
 * wherever an androidx Function is expected.
 */
package com.np.noonpacific.ui

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.np.noonpacific.repository.Listing
import com.np.noonpacific.whitelabel.Mixtape

internal object ListingPagedList : Function<Listing<Mixtape>, LiveData<PagedList<Mixtape>>> {
	override fun apply(listing: Listing<Mixtape>) = listing.pagedList
}
