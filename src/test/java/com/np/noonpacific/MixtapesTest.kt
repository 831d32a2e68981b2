/*
 * Checks the main screen's mixtape content against the white-label server's data for today's
 * curator. This covers the heading and tracks shown after sign-in, the drawer listing the
 * curator's mixtapes, and pull to refresh. Expected values come from app.whiteLabel.mixtapes, so
 * the test and the app read the same JSON. The drawer list holds a curator row at position 0
 * followed by one row per mixtape. That is why drawerTitles drops one row and the adapter count is
 * compared with mixtapes.size + 1.
 */
package com.np.noonpacific

import android.view.View
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.np.noonpacific.ui.curators.DefaultCurator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.objects

@RunWith(RobolectricTestRunner::class)
class MixtapesTest {
    private val app = AppRun()
    /**
     * Today's curator decides which collection the app opens first.
     */
    private val curator = DefaultCurator.forToday()
    private val mixtapes = app.whiteLabel.mixtapes(curator.slug)

    @After
    fun close() = app.close()

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun drawerTitles(main: android.app.Activity) =
        rows(main.findViewById(R.id.mixtapeList)).drop(1).map { it.text(R.id.mixtapeItemTitle) }

    @Test
    fun theMainScreenShowsTheDaysCuratorsFirstMixtape() {
        val tracks = mixtapes[0].getJSONArray("tracks").objects()
        // Saving the second track in app.spotify's library before sign-in lets the test see the
        // app read saved state from the Web API.
        app.spotify.library += tracks[1].getString("external_id")
        val main = app.signIn()

        assertEquals(mixtapes[0].getString("title"), main.findViewById<android.widget.TextView>(R.id.mixtapeHeading).text)
        val rows = app.tracks(main)
        // Order numbers start at one and are padded to two digits: the first track shows 01, the
        // tenth shows 10.
        assertEquals(tracks.mapIndexed { i, it -> listOf("%02d".format(i + 1), it.getString("title"), it.getString("artist")) },
            rows.map { listOf(it.text(R.id.trackOrder), it.text(R.id.trackTitle), it.text(R.id.trackArtist)) })
        // Hearts change only after the library lookup returns, so the test waits for the saved one
        // before comparing all rows.
        app.waitUntil { heart(rows[1]) == R.drawable.favorite }
        // Expects a three-track first mixtape in which only the second track is saved.
        assertEquals(listOf(R.drawable.favorite_outline, R.drawable.favorite, R.drawable.favorite_outline), rows.map(::heart))
    }

    @Test
    fun theDrawerListsTheCuratorsMixtapesAndOpensOne() {
        val main = app.signIn()
        val drawer = main.findViewById<DrawerLayout>(R.id.mixtapeDrawer)
        app.waitUntil { drawerTitles(main).size == mixtapes.size }
        assertEquals(mixtapes.map { it.getString("title") }, drawerTitles(main))
        assertEquals(curator.title, rows(main.findViewById(R.id.mixtapeList))[0].text(R.id.curatorButton))

        main.findViewById<View>(R.id.drawerButton).performClick()
        // Passing main makes waitUntil draw frames, so the drawer's slide can finish.
        app.waitUntil(main) { drawer.isDrawerOpen(drawer.getChildAt(1)) }
        // Row 2 is the second mixtape, because row 0 is the curator row.
        rows(main.findViewById(R.id.mixtapeList))[2].performClick()
        val second = mixtapes[1].getJSONArray("tracks").objects().map { it.getString("title") }
        app.waitUntil { app.tracks(main).map { it.text(R.id.trackTitle) } == second }
        assertEquals(mixtapes[1].getString("title"), main.findViewById<android.widget.TextView>(R.id.mixtapeHeading).text)
        // Opening a mixtape also closes the drawer.
        app.waitUntil(main) { !drawer.isDrawerOpen(drawer.getChildAt(1)) }
    }

    @Test
    fun pullToRefreshReloadsAndTheSpinnerStopsAlsoOnFailure() {
        val main = app.signIn()
        val refresher = main.findViewById<SwipeRefreshLayout>(R.id.mixtapeSwipeRefresh)
        // The listener is read from SwipeRefreshLayout's private field so the test can call it
        // directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresher) as SwipeRefreshLayout.OnRefreshListener
        val adapter = main.findViewById<RecyclerView>(R.id.mixtapeList).adapter!!
        // Waits for the full drawer before taking the request count, so the baseline includes the
        // initial load.
        app.waitUntil { adapter.itemCount == mixtapes.size + 1 }
        val requests = app.whiteLabel.server.requestCount

        // the pull gesture shows the spinner, then hands on to the listener
        refresher.isRefreshing = true
        listener.onRefresh()
        app.waitUntil { !refresher.isRefreshing }
        // The refresh must reach the white-label server at least once more.
        assertTrue(app.whiteLabel.server.requestCount > requests)
        app.waitUntil { adapter.itemCount == mixtapes.size + 1 }

        // With the server down, the refresh request fails. The spinner must still stop and the
        // screen must keep the mixtape it already shows.
        app.whiteLabel.server.shutdown()
        refresher.isRefreshing = true
        listener.onRefresh()
        app.waitUntil { !refresher.isRefreshing }
        assertEquals(mixtapes[0].getString("title"), main.findViewById<android.widget.TextView>(R.id.mixtapeHeading).text)
    }
}

/**
 * Top-level so other test files can use it. Returns the resource id the heart drawable was created
 * from.
 */
fun heart(row: View) = shadowOf(row.findViewById<ImageView>(R.id.saveTrack).drawable).createdFromResId
