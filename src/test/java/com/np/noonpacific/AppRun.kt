package com.np.noonpacific

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.np.noonpacific.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.SpotifySignIn
import stubs.SpotifyWebApi
import stubs.WhiteLabelApi
import java.time.Duration

// The app as its users run it: the stand-ins on loopback, the app's settings pointed at
// them, and its activities started as the manifest and the app's own intents say.
class AppRun(devices: Map<String, Boolean> = mapOf("speaker" to false, "phone" to true)) {
    val context: Application = RuntimeEnvironment.getApplication()
    val whiteLabel = WhiteLabelApi()
    val spotify = SpotifyWebApi(context, devices)
    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * The properties are process-wide, so the AppRun built last decides which servers the app's
     * settings name.
     */
    init {
        System.setProperty("whitelabel.url", whiteLabel.url)
        System.setProperty("spotify.api.url", spotify.url)
    }

    /**
     * The !! fails if the manifest declares no launcher activity for the package.
     */
    fun launch(): Activity = start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)

    /**
     * The intent must name its component; setup takes the activity through create, start and
     * resume, and close later ends it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
            .also { started += it }.setup().get()

    // The screen goes to the background and comes back.
    fun leaveAndReturn(activity: Activity) {
        // first throws if the activity was not started through this AppRun.
        started.first { it.get() === activity }.pause().stop().restart().resume()
    }

    // Launcher, Connect, a token from the sign-in stand-in, then the main screen once its tracks show.
    fun signIn(expiresIn: Int = 3600): MainActivity {
        val auth = launch()
        auth.findViewById<View>(R.id.connectSpotifyButton).performClick()
        // Answers the login request that the Connect click started; without that click there is no
        // request to answer.
        SpotifySignIn.answer(auth, expiresIn = expiresIn)
        val main = start<MainActivity>(shadowOf(auth).nextStartedActivity)
        // Returns only once the track list has rows, or throws after the 10 s limit.
        waitUntil { tracks(main).isNotEmpty() }
        return main
    }

    /**
     * Only the rows the RecyclerView has laid out, not every item of its adapter.
     */
    fun tracks(main: Activity): List<View> = main.findViewById<RecyclerView>(R.id.trackList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    // With a screen, draws its frames as time goes on, for what animates (a drawer sliding).
    fun waitUntil(screen: Activity? = null, condition: () -> Boolean) {
        // Each round moves the main looper on 16 ms, about one 60 Hz frame, then sleeps 10 ms of
        // real time so the servers' threads can answer.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // Drawing into a throwaway bitmap runs the draw pass that moves animations on.
            screen?.window?.decorView?.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun close() {
        // Activities end in start order; the looper drains their pending work before the servers
        // stop.
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        whiteLabel.server.shutdown()
        spotify.server.shutdown()
    }
}

/**
 * Throws if the view holds no TextView with this id.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
