/*
 * Stand-in for Spotify's App Remote SDK and the Spotify app it talks to (neither is served):
 * one player on this device that remembers the track it holds and whether it is paused.
 * What it is told to play, pause or resume changes it, and each change reaches the
 * subscribers of every connected remote on the main thread, as the SDK's callbacks do.
 */
package com.spotify.android.appremote.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.spotify.protocol.types.PlayerState
import com.spotify.protocol.types.Track

class ConnectionParams private constructor(val clientId: String, val redirectUri: String?) {
    class Builder(private val clientId: String) {
        private var redirectUri: String? = null

        fun setRedirectUri(redirectUri: String) = apply { this.redirectUri = redirectUri }

        fun build() = ConnectionParams(clientId, redirectUri)
    }
}

interface Connector {
    interface ConnectionListener {
        fun onConnected(spotifyAppRemote: SpotifyAppRemote?)
        fun onFailure(error: Throwable?)
    }
}

class Subscription<T> {
    internal var eventCallback: ((T) -> Unit)? = null

    fun setEventCallback(eventCallback: (T) -> Unit) = apply { this.eventCallback = eventCallback }
}

class ConnectApi {
    // This device is the only one the stand-in plays on.
    fun connectSwitchToLocalDevice() = Unit
}

class PlayerApi internal constructor(private val remote: SpotifyAppRemote) {
    fun play(uri: String) = SpotifyAppRemote.change { PlayerState(Track(uri), false) }

    fun resume() = SpotifyAppRemote.change { it?.copy(isPaused = false) }

    fun pause() = SpotifyAppRemote.change { it?.copy(isPaused = true) }

    fun subscribeToPlayerState(): Subscription<PlayerState> =
        Subscription<PlayerState>().also { remote.subscriptions += it }
}

class SpotifyAppRemote private constructor() {
    internal val subscriptions = mutableListOf<Subscription<PlayerState>>()
    val playerApi = PlayerApi(this)
    val connectApi = ConnectApi()

    companion object {
        private val mainThread = Handler(Looper.getMainLooper())
        private val connected = mutableListOf<SpotifyAppRemote>()
        private var playerState: PlayerState? = null

        fun connect(context: Context, params: ConnectionParams, listener: Connector.ConnectionListener) {
            mainThread.post { listener.onConnected(SpotifyAppRemote().also { connected += it }) }
        }

        fun disconnect(spotifyAppRemote: SpotifyAppRemote?) {
            mainThread.post { connected.remove(spotifyAppRemote) }
        }

        internal fun change(update: (PlayerState?) -> PlayerState?) {
            mainThread.post {
                val state = update(playerState) ?: return@post
                playerState = state
                connected.flatMap { it.subscriptions }.forEach { it.eventCallback?.invoke(state) }
            }
        }
    }
}
