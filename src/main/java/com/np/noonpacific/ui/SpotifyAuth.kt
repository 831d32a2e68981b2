/*
 * Starts a Spotify login for a fixed set of scopes and turns the returned activity result into a
 * success or error callback. requestSpotifyAuthentication opens the SDK login activity under
 * AUTH_REQUEST_CODE. The host activity must pass its activity result to
 * redirectOnAuthResultResponse, which ignores other request codes and hands the decoded response
 * to redirectOnResponse for dispatch.
 */
package com.np.noonpacific.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.np.noonpacific.Preferences
import com.np.noonpacific.SPOTIFY_CALLBACK
import com.np.noonpacific.SPOTIFY_CLIENT_ID
import com.spotify.sdk.android.auth.AuthorizationClient
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse
import timber.log.Timber

/**
 * The same code is used to open the login and to filter its result, so changing it in one place
 * only would make results go unhandled.
 */
const val AUTH_REQUEST_CODE: Int = 100

val scopes = arrayOf("app-remote-control",
        "streaming",
        "user-read-playback-state",
        "user-modify-playback-state",
        "user-library-modify",
        "user-library-read")


fun requestSpotifyAuthentication(activity: AppCompatActivity) {
    val builder = AuthorizationRequest.Builder(
            SPOTIFY_CLIENT_ID,
            AuthorizationResponse.Type.TOKEN,
            SPOTIFY_CALLBACK)
    builder.setScopes(scopes)
    builder.setShowDialog(true)
    val request = builder.build()

    // The result comes back later through the activity's result callback, not through this call.
    AuthorizationClient.openLoginActivity(activity, AUTH_REQUEST_CODE, request)
}

fun AppCompatActivity.redirectOnAuthResultResponse(requestCode: Int, resultCode: Int, intent: Intent?, resultListener: ResultListener) {
    if (requestCode == AUTH_REQUEST_CODE) {
        // The SDK decodes the result code and intent into a typed response.
        val response = AuthorizationClient.getResponse(resultCode, intent)
        redirectOnResponse(response, resultListener)
    }

}

fun AppCompatActivity.redirectOnResponse(response: AuthorizationResponse, resultListener: ResultListener) {
    // Only TOKEN and ERROR reach the listener; any other response type is just logged, so the
    // caller gets no callback for it.
    when (response.type) {
        AuthorizationResponse.Type.TOKEN -> {
            // The listener is notified only after Preferences has been given the response.
            Preferences(this).bypassExplicitApproval(response)
            resultListener.onSuccess()
        }

        AuthorizationResponse.Type.ERROR -> {
            Timber.tag("redirectOnResponse").e("response.type=" + response.type + ", response.code=" + response.code)
            resultListener.onError()
        }

        else -> {
            Timber.tag("redirectOnResponse").i("response.type=" + response.type + ", response.code=" + response.code)
        }
    }
}
