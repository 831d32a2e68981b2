/*
 * Gates the way into MainActivity on Spotify authentication. When preferences allow skipping
 * explicit approval, onCreate starts the request at once. Otherwise it plays the layout's motion
 * transition and waits for the connect button. The activity result goes to
 * redirectOnAuthResultResponse with this activity as its ResultListener, so the outcome arrives
 * through onSuccess or onError.
 */
package com.np.noonpacific.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.snackbar.Snackbar
import com.np.noonpacific.Preferences
import com.np.noonpacific.R

class AuthActivity : AppCompatActivity(), ResultListener {
    lateinit var preferences: Preferences
    /**
     * Kept as a field because onError anchors its snackbar here. It must be assigned in onCreate
     * before any error callback can arrive.
     */
    lateinit var authLayout: MotionLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        preferences = Preferences(this)
        val connectButton = findViewById<Button>(R.id.connectSpotifyButton)
        val premiumButton = findViewById<Button>(R.id.whyPremiumButton)
        authLayout = findViewById(R.id.authLayout)

        connectButton.setOnClickListener {
            requestSpotifyAuthentication(this)
        }

        premiumButton.setOnClickListener {
            SpotifyPremiumDialog().show(supportFragmentManager, "premium")
        }

        // On the bypass path the transition never runs, so the connect screen is not animated in.
        if (preferences.canBypassExplicitApproval) {
            requestSpotifyAuthentication(this)
        } else {
            authLayout.transitionToEnd()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        redirectOnAuthResultResponse(requestCode, resultCode, intent, this)
    }

    override fun onSuccess() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return to it.
        finish()
    }

    override fun onError() {
        // The snackbar stays until dismissed. Retry reissues the same authentication request.
        Snackbar.make(
            authLayout,
            R.string.spotify_auth_error_message,
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction(R.string.retry_spotify_auth) { requestSpotifyAuthentication(this) }
            .show()
    }
}
