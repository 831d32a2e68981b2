/*
 * Pages a collection's mixtapes into a LiveData list. LivePagedListBuilder asks the factory for a
 * MixtapeDataSource, which fetches numbered pages on the paging library's background executor and
 * posts its first-load state to the factory's shared refreshState. Refreshing invalidates the
 * current source, so the builder creates a new one that starts again at page 1.
 */
package com.np.noonpacific.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import com.np.noonpacific.WhiteLabelService
import com.np.noonpacific.whitelabel.Mixtape
import timber.log.Timber

class MixtapeRepository(private val service: WhiteLabelService = WhiteLabelService.create()) {

    fun fetchCollectionMixtapes(slug: String): Listing<Mixtape> {
        val factory = MixtapeDataSourceFactory(service, slug)
        return Listing(
            pagedList = LivePagedListBuilder(factory, PAGE_SIZE).build(),
            refreshState = factory.refreshState,
            refresh = { factory.dataSource?.invalidate() }
        )
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}

class MixtapeDataSourceFactory(
    private val service: WhiteLabelService,
    private val slug: String
) : DataSource.Factory<Int, Mixtape>() {
    /**
     * Shared by every source this factory creates, so the Listing's refreshState keeps reporting
     * after each refresh.
     */
    val refreshState = MutableLiveData<NetworkState>()
    var dataSource: MixtapeDataSource? = null

    override fun create(): DataSource<Int, Mixtape> =
        MixtapeDataSource(service, slug, refreshState).also { dataSource = it }
}

// Loads a collection's mixtapes page by page; the pages are numbered from 1.
class MixtapeDataSource(
    private val service: WhiteLabelService,
    private val slug: String,
    private val refreshState: MutableLiveData<NetworkState>
) : PageKeyedDataSource<Int, Mixtape>() {

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Mixtape>) {
        refreshState.postValue(NetworkState.LOADING)
        val page = load(1)
        // A failed first page is posted as FAILED and delivered as an empty list with no next key.
        refreshState.postValue(if (page == null) NetworkState.FAILED else NetworkState.LOADED)
        // The next key is 2 only when the response has a next link, and the previous key is null,
        // so loadBefore is never called.
        callback.onResult(page?.results.orEmpty(), null, page?.next?.let { 2 })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Mixtape>) {
        val page = load(params.key) ?: return
        // For example, page 3 with a non-null next gives key 4, and a null next ends paging.
        callback.onResult(page.results, page.next?.let { params.key + 1 })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Mixtape>) = Unit

    private fun load(page: Int): WhiteLabelService.Page<Mixtape>? {
        return runCatching {
            // A null body throws here and, like any network error, is logged below and becomes
            // null.
            val body = service.collectionMixtapes(slug, page).execute().body()!!
            // Each mixtape is tagged with the slug it was loaded under.
            body.copy(results = body.results.map { it.copy(collectionSlug = slug) })
        }.getOrElse {
            Timber.tag("MixtapeDataSource").e(it, "slug=$slug page=$page")
            null
        }
    }
}
