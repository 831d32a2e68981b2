/*
 * Spotify client ID and redirect URI shared as top-level constants.
 */
package com.np.noonpacific

const val SPOTIFY_CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID"
const val SPOTIFY_CALLBACK = "noonpacific://android-auth-callback"
