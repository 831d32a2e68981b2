/* Stand-in for the App Remote SDK's player state (not served): what the player holds and whether it is paused. */
package com.spotify.protocol.types

data class Track(val uri: String)

data class PlayerState(val track: Track?, val isPaused: Boolean)
