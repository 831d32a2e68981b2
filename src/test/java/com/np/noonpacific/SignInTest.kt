/*
 * Checks the sign-in flow: the login request that Connect sends, what a token or an error answer
 * does, the why-premium dialog, and asking again once the session expires. SpotifySignIn answers
 * by handing a result back to the activity that started the request, so each test must send a
 * request before answering it. retryFromSnackbar serves the error cases and expects the auth error
 * snackbar with its Retry action.
 */
package com.np.noonpacific

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.np.noonpacific.ui.MainActivity
import com.np.noonpacific.ui.scopes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.SpotifySignIn
import com.google.android.material.R as MaterialR
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = AppRun()

    @After
    fun close() = app.close()

    // Taps the error snackbar's Retry and returns whether a new login request went out.
    private fun retryFromSnackbar(activity: android.app.Activity): Boolean {
        // Waits until the snackbar is in the view tree; it is found by Material's view ids.
        app.waitUntil { activity.findViewById<View>(MaterialR.id.snackbar_action) != null }
        assertEquals(activity.getString(R.string.spotify_auth_error_message), activity.findViewById<View>(MaterialR.id.snackbar_text).let { (it as android.widget.TextView).text })
        activity.findViewById<Button>(MaterialR.id.snackbar_action).performClick()
        // Retry counts only if it starts a new login request that is still unanswered.
        return SpotifySignIn.pendingRequest(activity) != null
    }

    @Test
    fun connectSendsTheLoginRequestAndATokenOpensTheMainScreen() {
        val auth = app.launch()
        app.waitUntil { auth.findViewById<View>(R.id.connectSpotifyButton).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.whyPremiumButton).visibility)
        // The sign-in screen does not ask until Connect is tapped.
        assertNull(SpotifySignIn.pendingRequest(auth))

        auth.findViewById<View>(R.id.connectSpotifyButton).performClick()
        val request = SpotifySignIn.pendingRequest(auth)!!
        assertEquals(SPOTIFY_CLIENT_ID, request.clientId)
        assertEquals(SPOTIFY_CALLBACK, request.redirectUri)
        // The request's scopes must equal the app's scopes, in the same order.
        assertEquals(scopes.toList(), request.scopes.toList())

        SpotifySignIn.answer(auth, expiresIn = 3600)
        val next = shadowOf(auth).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val preferences = Preferences(app.context)
        assertTrue(preferences.canBypassExplicitApproval)
        // Expiry is stored as an absolute time: now plus 3600 seconds, in milliseconds. The range
        // of 3590000 to 3600000 allows ten seconds between the answer and this check.
        assertTrue(preferences.spotifyAuthExpiresAt - System.currentTimeMillis() in 3590_000..3600_000)

        app.start<MainActivity>(next)
        app.waitUntil { app.spotify.server.requestCount > 0 }
        // takeRequest returns the first request the server received, so this checks that the first
        // Web API call carries the new token.
        assertEquals("Bearer ${preferences.spotifyAccessToken}", app.spotify.server.takeRequest().getHeader("Authorization"))
        // The stored token must be one that SpotifySignIn issued.
        assertTrue(preferences.spotifyAccessToken in SpotifySignIn.issuedTokens)

        // a later start asks at once
        assertNotNull(SpotifySignIn.pendingRequest(app.launch()))
    }

    @Test
    fun anErrorAnswerShowsRetry() {
        val auth = app.launch()
        auth.findViewById<View>(R.id.connectSpotifyButton).performClick()
        SpotifySignIn.answer(auth, error = "access_denied")
        // An error answer must not open the main screen.
        assertNotEquals(MainActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertTrue(retryFromSnackbar(auth))
    }

    @Test
    fun whyPremiumListsTheReasons() {
        val auth = app.launch()
        auth.findViewById<View>(R.id.whyPremiumButton).performClick()
        app.waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val reasons = auth.resources.getStringArray(R.array.why_spotify_premium_message).toList()
        // The dialog lists each reason from the string array, in order.
        assertEquals(reasons, (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.waitUntil { !dialog.isShowing }
    }

    @Test
    fun anExpiredSessionAsksAgainOnTheMainScreen() {
        // With expiresIn of 0 the session has already expired when the main screen opens, so the
        // screen must ask again on its own.
        val main = app.signIn(expiresIn = 0)
        app.waitUntil { SpotifySignIn.pendingRequest(main) != null }
        SpotifySignIn.answer(main, error = "access_denied")
        assertTrue(retryFromSnackbar(main))
    }

    @Test
    fun returningToTheMainScreenAsksOnceWhenTheSessionExpires() {
        // Sixty-second session with two returns to the screen before it runs out. After 61 seconds
        // exactly one login request may have started, so the returns must not each schedule their
        // own.
        val main = app.signIn(expiresIn = 60)
        app.leaveAndReturn(main)
        app.leaveAndReturn(main)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Drains every recorded for-result start and counts only login requests, those carrying
        // EXTRA_AUTH_REQUEST.
        val requests = generateSequence { shadowOf(main).nextStartedActivityForResult }.count { it.intent.hasExtra("EXTRA_AUTH_REQUEST") }
        assertEquals(1, requests)
    }
}
