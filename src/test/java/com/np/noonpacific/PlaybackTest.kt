/*
 * Checks the main screen's playback controls against the Spotify Web API server that AppRun
 * starts, where the phone is the active device and the speaker is not. Tapping a track sends one
 * play request. Later pauses and resumes show up only as changes to app.spotify.playerState, which
 * is how the tests tell them apart from plays. The equalizer, the share buttons and the play
 * button's icon are expected to follow the player state.
 */
package com.np.noonpacific

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * The phone is the only active device, so play requests should go to it rather than to the
     * first device listed.
     */
    private val app = AppRun(mapOf("speaker" to false, "phone" to true))

    @After
    fun close() = app.close()

    private fun shows(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    private fun icon(main: android.app.Activity) =
        shadowOf(main.findViewById<FloatingActionButton>(R.id.mixtapePlayButton).drawable).createdFromResId

    @Test
    fun tappingATrackPlaysItOnTheActiveDeviceAndTappingAgainPauses() {
        val main = app.signIn()
        val rows = app.tracks(main)
        rows[1].performClick()
        // Only the tapped row shows the equalizer.
        app.waitUntil { app.tracks(main).map { shows(it, R.id.trackEqualizer) } == listOf(false, true, false) }

        // single() fails if the tap sent no play request or more than one.
        val (device, body) = app.spotify.plays.single()
        assertEquals("phone", device)
        val uris = (0 until body.getJSONArray("uris").length()).map { body.getJSONArray("uris").getString(it) }
        // The request carries every uri of the mixtape and an offset naming the tapped one, so
        // playback goes on down the list. Here the offset is the second of three.
        assertEquals(uris[1], body.getJSONObject("offset").getString("uri"))
        assertEquals(3, uris.size)
        app.tracks(main).forEachIndexed { i, row ->
            assertEquals(i == 1, shows(row, R.id.shareContainer))
            assertEquals(i != 1, shows(row, R.id.trackOrder))
        }
        assertEquals(R.drawable.ic_pause_black_36dp, icon(main))

        // A second tap on the playing row pauses it instead of restarting it.
        app.tracks(main)[1].performClick()
        app.waitUntil { app.spotify.playerState?.isPaused == true }
        app.waitUntil { icon(main) == R.drawable.ic_play_arrow_black_36dp }
        // Pausing sends no further play request.
        assertEquals(1, app.spotify.plays.size)
    }

    @Test
    fun thePlayButtonTogglesThePlayerAndItsIconFollows() {
        val main = app.signIn()
        app.tracks(main)[0].performClick()
        app.waitUntil { icon(main) == R.drawable.ic_pause_black_36dp }
        main.findViewById<View>(R.id.mixtapePlayButton).performClick()
        app.waitUntil { app.spotify.playerState?.isPaused == true && icon(main) == R.drawable.ic_play_arrow_black_36dp }
        main.findViewById<View>(R.id.mixtapePlayButton).performClick()
        app.waitUntil { app.spotify.playerState?.isPaused == false && icon(main) == R.drawable.ic_pause_black_36dp }
    }

    @Test
    fun anotherMixtapeStartsItsFirstTrack() {
        val main = app.signIn()
        val list = main.findViewById<RecyclerView>(R.id.mixtapeList)
        app.waitUntil { list.childCount > 2 }
        // Child 2 of the drawer list is the second mixtape, because child 0 is the curator row.
        list.getChildAt(2).performClick()
        val second = app.whiteLabel.mixtapes(todaysSlug())[1].getJSONArray("tracks").getJSONObject(0)
        // The expected uri is built from the first track's external_id.
        app.waitUntil { app.spotify.playerState?.track?.uri == "spotify:track:" + second.getString("external_id") }
        assertEquals(listOf(true, false, false), app.tracks(main).map { shows(it, R.id.trackEqualizer) })
    }

    @Test
    fun theHeartSavesAndRemovesTheTrackInTheLibrary() {
        val main = app.signIn()
        val id = app.whiteLabel.mixtapes(todaysSlug())[0].getJSONArray("tracks").getJSONObject(0).getString("external_id")
        // Each heart tap flips both the icon and the library entry, and the test waits for each.
        app.tracks(main)[0].findViewById<View>(R.id.saveTrack).performClick()
        app.waitUntil { heart(app.tracks(main)[0]) == R.drawable.favorite }
        app.waitUntil { id in app.spotify.library }

        app.tracks(main)[0].findViewById<View>(R.id.saveTrack).performClick()
        app.waitUntil { heart(app.tracks(main)[0]) == R.drawable.favorite_outline }
        app.waitUntil { id !in app.spotify.library }
    }
}

/**
 * Today's curator slug, shared by several test files.
 */
fun todaysSlug() = com.np.noonpacific.ui.curators.DefaultCurator.forToday().slug
