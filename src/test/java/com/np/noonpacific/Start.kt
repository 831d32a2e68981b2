package com.np.noonpacific

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Starts the app from its launcher on the stand-ins, signs in and prints the main screen.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // Asserts nothing; it fails only if sign-in or a view lookup throws.
        val app = AppRun()
        val main = app.signIn()
        println("Mixtape: " + main.findViewById<android.widget.TextView>(R.id.mixtapeHeading).text)
        app.tracks(main).forEach {
            println("${it.text(R.id.trackOrder)}  ${it.text(R.id.trackTitle)} - ${it.text(R.id.trackArtist)}")
        }
        app.close()
    }
}
