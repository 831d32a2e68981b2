/*
 * Checks the share buttons on the playing track's row: Twitter, the system share sheet, and
 * opening the track in Spotify. Each button starts an activity, and the tests read the intent
 * Robolectric recorded instead of running another app. Share texts begin with one of the gerunds
 * in R.array.gerunds, so the tests accept any text built from that array.
 */
package com.np.noonpacific

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.np.noonpacific.whitelabel.Track
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.objects

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val app = AppRun()
    private val mixtape = app.whiteLabel.mixtapes(todaysSlug())[0]
    private val track = mixtape.getJSONArray("tracks").objects()[0]
    /**
     * The expected link comes from the app's own Track.url, built from the track slug, the mixtape
     * slug and today's collection.
     */
    private val url = Track(slug = track.getString("slug"),
        trackMixtape = com.np.noonpacific.whitelabel.Mixtape(slug = mixtape.getString("slug"), collectionSlug = todaysSlug())).url

    @After
    fun close() = app.close()

    // Signs in and plays the first track, whose row then shows the share buttons.
    private fun playing(): android.app.Activity {
        val main = app.signIn()
        app.tracks(main)[0].performClick()
        // Share buttons become visible only on the playing row.
        app.waitUntil { app.tracks(main)[0].findViewById<View>(R.id.shareContainer).visibility == View.VISIBLE }
        return main
    }

    private fun texts(main: android.app.Activity, id: Int, vararg args: String) =
        main.resources.getStringArray(R.array.gerunds).map { main.getString(id, it, *args) }

    @Test
    fun twitterAndMessagesShareTheTrack() {
        val main = playing()
        val title = track.getString("title")
        val artist = track.getString("artist")
        app.tracks(main)[0].findViewById<View>(R.id.shareToTwitter).performClick()
        val tweet = shadowOf(main).nextStartedActivity
        assertEquals(TweetComposer.TWITTER_PACKAGE, tweet.`package`)
        // The tweet must target the Twitter app's package and carry one of the candidate texts.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT) in texts(main, R.string.share_twitter, title, artist, url))

        app.tracks(main)[0].findViewById<View>(R.id.shareToMessages).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent is wrapped in a chooser, so the user picks which app gets it.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The messages text also names the mixtape.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT) in
            texts(main, R.string.share_messages, title, artist, mixtape.getString("title"), url))
    }

    @Test
    fun openInSpotifyAsksThenOpensThePermalink() {
        val main = playing()
        app.tracks(main)[0].findViewById<View>(R.id.openInSpotify).performClick()
        // A dialog titled with the track asks before the app is left.
        app.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(track.getString("title"), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.waitUntil { !dialog.isShowing }
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Confirming opens the track's web permalink, built from its external_id.
        assertEquals("https://open.spotify.com/track/" + track.getString("external_id"), view.dataString)
    }
}
