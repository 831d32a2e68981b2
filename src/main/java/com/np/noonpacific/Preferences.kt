/*
 * Keeps the app's settings in the private shared-preferences file "noonpacific": a Spotify access
 * token with its expiry time, a bypass flag, and one weekly-notification flag per curator slug.
 * bypassExplicitApproval writes the three login values in one edit and logout removes them in one
 * edit, so the getters read either a saved login or their defaults of null, 0 and false.
 */
package com.np.noonpacific

import android.content.Context
import com.np.noonpacific.whitelabel.Curator
import com.spotify.sdk.android.auth.AuthorizationResponse
import org.threeten.bp.Clock

class Preferences(context: Context) {
    private val preferences = context.getSharedPreferences("noonpacific", Context.MODE_PRIVATE)

    val spotifyAccessToken: String?
        get() = preferences.getString(SPOTIFY_ACCESS_TOKEN, null)

    // epoch milliseconds
    val spotifyAuthExpiresAt: Long
        get() = preferences.getLong(SPOTIFY_AUTH_EXPIRES_AT, 0)

    val canBypassExplicitApproval: Boolean
        get() = preferences.getBoolean(BYPASS_EXPLICIT_APPROVAL, false)

    fun bypassExplicitApproval(response: AuthorizationResponse) {
        preferences.edit()
            .putString(SPOTIFY_ACCESS_TOKEN, response.accessToken)
            .putLong(SPOTIFY_AUTH_EXPIRES_AT, Clock.systemUTC().millis() + response.expiresIn * 1000L)
            .putBoolean(BYPASS_EXPLICIT_APPROVAL, true)
            .apply()
    }

    fun logout() {
        preferences.edit()
            .remove(SPOTIFY_ACCESS_TOKEN)
            .remove(SPOTIFY_AUTH_EXPIRES_AT)
            .remove(BYPASS_EXPLICIT_APPROVAL)
            .apply()
    }

    fun curatorsWithNotificationStates(): List<Curator> {
        return Curator.slugs.map {
            // A curator whose flag was never written gets false.
            Curator.fromSlug(it.slug, preferences.getBoolean(weeklyNotificationKey(it.slug), false))
        }
    }

    fun toggleWeeklyNotification(curator: Curator) {
        val key = weeklyNotificationKey(curator.slug)
        // A missing key reads as false, so the first toggle turns the notification on.
        preferences.edit().putBoolean(key, !preferences.getBoolean(key, false)).apply()
    }

    private fun weeklyNotificationKey(slug: String) = "weekly_notification_$slug"

    companion object {
        private const val SPOTIFY_ACCESS_TOKEN = "spotify_access_token"
        private const val SPOTIFY_AUTH_EXPIRES_AT = "spotify_auth_expires_at"
        private const val BYPASS_EXPLICIT_APPROVAL = "bypass_explicit_approval"
    }
}
