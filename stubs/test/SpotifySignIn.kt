/*
 * Stand-in for Spotify's sign-in (the auth library's login screen and Spotify's accounts
 * service, which can't be reached here). It answers the login request that
 * AuthorizationClient.openLoginActivity started, through the request's redirect URI as
 * that screen does: with a new token and its expires-in, or with an error.
 */
package stubs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import java.util.UUID

object SpotifySignIn {
    val issuedTokens: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    // The login request the activity sent last, if it sent one that is not answered yet.
    fun pendingRequest(activity: Activity): AuthorizationRequest? =
        shadowOf(activity).peekNextStartedActivityForResult()?.intent
            ?.getBundleExtra("EXTRA_AUTH_REQUEST")?.getParcelable("request")

    fun answer(activity: Activity, error: String? = null, expiresIn: Int = 3600) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val request = started.intent.getBundleExtra("EXTRA_AUTH_REQUEST")!!
            .getParcelable<AuthorizationRequest>("request")!!
        val reply = if (error != null) "?error=$error" else {
            val token = UUID.randomUUID().toString().also { issuedTokens += it }
            "#access_token=$token&token_type=Bearer&expires_in=$expiresIn"
        }
        val response = AuthorizationResponse.fromUri(Uri.parse(request.redirectUri + reply))
        val data = Intent().putExtra("EXTRA_AUTH_RESPONSE", Bundle().apply { putParcelable("response", response) })
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
    }
}
