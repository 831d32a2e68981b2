/*
 * Tests two rules away from the UI: which curator a given clock picks for the day, and how the Web
 * API client acts when a call is refused or no device is active.
 */
package com.np.noonpacific

import com.np.noonpacific.ui.curators.DefaultCurator
import com.np.noonpacific.whitelabel.Curator
import com.np.noonpacific.whitelabel.Track
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Neither device is active, so firstActiveDevice can only fall back to the first one listed,
     * the speaker.
     */
    private val app = AppRun(mapOf("speaker" to false, "phone" to false))

    @After
    fun close() = app.close()

    @Test
    fun theDaysCuratorFollowsLosAngelesTime() {
        // Wednesday 03:00 UTC is still Tuesday in Los Angeles
        val clock = Clock.fixed(Instant.parse("2026-12-09T03:00:00Z"), ZoneId.of("America/Los_Angeles"))
        assertEquals(Curator.NEW_YORK, DefaultCurator.forToday(clock).slug)
    }

    @Test
    fun theWebApiClientFallsBackToTheFirstDeviceAndToUnsavedWhenRefused() = runBlocking {
        val service = SpotifyWebService.create(app.context)
        val track = Track(externalId = "x1")
        // There is no token before sign-in, so the library check is refused. The track reads as
        // unsaved instead of the call throwing.
        assertEquals(listOf(false), service.noonTracksContains(listOf(track)))

        val auth = app.launch()
        auth.findViewById<android.view.View>(R.id.connectSpotifyButton).performClick()
        stubs.SpotifySignIn.answer(auth)
        app.spotify.library += "x1"
        // The service was created before sign-in but now reports the track as saved, so it reads
        // the token on each call.
        assertEquals(listOf(true), service.noonTracksContains(listOf(track)))
        assertEquals("speaker", service.firstActiveDevice()?.id)
    }
}
