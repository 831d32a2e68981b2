/*
 * Bundles a paged LiveData list with its first-load state and a reload trigger.
 */
package com.np.noonpacific.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val refreshState: LiveData<NetworkState>,
    val refresh: () -> Unit
)
