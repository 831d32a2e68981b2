/*
 * Drives the curator dialog of the main screen through AppRun. Each test signs in, opens the
 * dialog from the drawer's first row, and checks what the dialog shows and what its buttons
 * change: the main screen, Preferences, and the player state that app.spotify records.
 * openCurators waits until the dialog's list has drawn four rows, so rows and bell always read a
 * bound list. JUnit makes a new instance for each test and close runs after each one, so no server
 * or activity carries over from one test to the next.
 */
package com.np.noonpacific

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.np.noonpacific.ui.AuthActivity
import com.np.noonpacific.whitelabel.Curator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.SpotifySignIn

@RunWith(RobolectricTestRunner::class)
class CuratorsTest {
    private val app = AppRun()

    @After
    fun close() = app.close()

    // The curator title row of the drawer opens the dialog.
    private fun openCurators(main: FragmentActivity): DialogFragment {
        val list = main.findViewById<RecyclerView>(R.id.mixtapeList)
        // The drawer's list fills in only after the white-label server answers, so its first row
        // does not exist until then.
        app.waitUntil { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.curatorButton).performClick()
        // The dialog is looked up by its fragment tag. If nothing is shown under that tag, the
        // cast fails here.
        val dialog = main.supportFragmentManager.findFragmentByTag("Curators") as DialogFragment
        // Four rows, one for each entry of Curator.slugs. Waiting for all of them lets later calls
        // index rows(dialog)[i] safely.
        app.waitUntil { dialog.requireView().findViewById<RecyclerView>(R.id.curatorList).childCount == 4 }
        return dialog
    }

    private fun rows(dialog: DialogFragment) = dialog.requireView().findViewById<RecyclerView>(R.id.curatorList)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * Returns the drawable resource the bell was last set from, so the test compares resource ids,
     * not bitmaps.
     */
    private fun bell(row: View) = shadowOf(row.findViewById<ImageButton>(R.id.notificationButton).drawable).createdFromResId

    @Test
    fun theDialogListsTheCuratorsTogglesTheBellAndSwitchesCurator() {
        val main = app.signIn()
        val today = todaysSlug()
        var dialog = openCurators(main)
        val titles = Curator.slugs.map { Curator.fromSlug(it.slug).title }
        assertEquals(titles, rows(dialog).map { it.text(R.id.curatorTitle) })
        val dark = ContextCompat.getColor(main, R.color.very_dark_gray)
        // Only today's curator row is drawn in very_dark_gray. For example, with today at index 2
        // the expected list is false, false, true, false.
        assertEquals(Curator.slugs.map { it.slug == today }, rows(dialog).map { it.findViewById<TextView>(R.id.curatorTitle).currentTextColor == dark })
        val toolbar = dialog.requireView().findViewById<Toolbar>(R.id.curatorNavigationToolbar)
        // The dialog's toolbar title repeats the main screen's mixtape heading.
        assertEquals(main.findViewById<TextView>(R.id.mixtapeHeading).text, toolbar.title)

        rows(dialog)[0].findViewById<View>(R.id.notificationButton).performClick()
        // Only the first row's bell turns on; the second stays off, so the toggle is kept per
        // curator.
        app.waitUntil { bell(rows(dialog)[0]) == R.drawable.ic_notification_24dp }
        assertEquals(R.drawable.ic_notification_off_24dp, bell(rows(dialog)[1]))
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        app.waitUntil { dialog.dialog == null }

        // The dialog is rebuilt when reopened, so a bell still on shows the setting is kept
        // outside the dialog.
        dialog = openCurators(main)
        assertEquals(R.drawable.ic_notification_24dp, bell(rows(dialog)[0]))
        // The first curator that is not today's, so the switch always goes to a different
        // collection.
        val other = Curator.slugs.indexOfFirst { it.slug != today }
        rows(dialog)[other].performClick()
        app.waitUntil { dialog.dialog == null }
        // After the switch, the heading should be that curator's first mixtape as the white-label
        // server serves it.
        val mixtape = app.whiteLabel.mixtapes(Curator.slugs[other].slug)[0].getString("title")
        app.waitUntil { main.findViewById<TextView>(R.id.mixtapeHeading).text == mixtape }
        val list = main.findViewById<RecyclerView>(R.id.mixtapeList)
        // getChildAt can return null while the list rebinds, hence the safe calls.
        app.waitUntil { list.getChildAt(0)?.findViewById<TextView>(R.id.curatorButton)?.text == titles[other] }
    }

    @Test
    fun logOutPausesClearsTheSignInAndShowsTheSignInScreen() {
        val main = app.signIn()
        app.tracks(main)[0].performClick()
        // Playback has to be running first, so that log out has something to pause.
        app.waitUntil { app.spotify.playerState?.isPaused == false }
        openCurators(main).requireView().findViewById<View>(R.id.logOutButton).performClick()
        app.waitUntil { app.spotify.playerState?.isPaused == true }
        // Log out clears both the explicit-approval flag and the stored token.
        assertFalse(Preferences(app.context).canBypassExplicitApproval)
        assertNull(Preferences(app.context).spotifyAccessToken)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        val auth = app.start<AuthActivity>(next)
        app.waitUntil { auth.findViewById<View>(R.id.connectSpotifyButton).visibility == View.VISIBLE }
        // After log out the sign-in screen must wait for Connect. A pending request would mean it
        // restarted login by itself.
        assertNull(SpotifySignIn.pendingRequest(auth))
    }
}
