/*
 * Stand-in for Spotify's Web API (it can't be reached here): serves on loopback the calls
 * that the app makes. It keeps a library of saved tracks and a list of devices, and plays
 * what it is asked to on this device's Spotify player (the App Remote stand-in), whose
 * state it follows. A request without a token that the sign-in stand-in issued is
 * refused with a 401.
 */
package stubs

import android.content.Context
import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote
import com.spotify.protocol.types.PlayerState
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

class SpotifyWebApi(context: Context, devices: Map<String, Boolean>) : Dispatcher() {
    val library: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val devices = devices.toMutableMap()
    val plays: MutableList<Pair<String?, JSONObject>> = Collections.synchronizedList(mutableListOf())
    private var phone: SpotifyAppRemote? = null
    var playerState: PlayerState? = null
    val server = MockWebServer().apply { dispatcher = this@SpotifyWebApi; start() }
    val url = server.url("/v1/").toString()

    init {
        SpotifyAppRemote.connect(context, ConnectionParams.Builder("web-api").build(), object : Connector.ConnectionListener {
            override fun onConnected(spotifyAppRemote: SpotifyAppRemote?) {
                phone = spotifyAppRemote
                spotifyAppRemote!!.playerApi.subscribeToPlayerState().setEventCallback { playerState = it }
            }
            override fun onFailure(error: Throwable?) = Unit
        })
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        // Issued tokens never expire here, unlike the Web API's.
        if (token !in SpotifySignIn.issuedTokens) return MockResponse().setResponseCode(401)
        val url = request.requestUrl!!
        val ids = url.queryParameter("ids")?.split(",").orEmpty()
        return when ("${request.method} ${url.encodedPath.removePrefix("/v1/")}") {
            "GET me/player/devices" -> json(JSONObject().put("devices", JSONArray(devices.map { (id, active) ->
                JSONObject().put("id", id).put("is_active", active)
            })))
            "PUT me/player/play" -> {
                val body = JSONObject(request.body.readUtf8())
                plays += url.queryParameter("device_id") to body
                // Plays on the App Remote whatever device_id says; the Web API plays on the named
                // device.
                phone!!.playerApi.play(body.optJSONObject("offset")?.getString("uri") ?: body.getJSONArray("uris").getString(0))
                MockResponse().setResponseCode(204)
            }
            "GET me/tracks/contains" -> json(JSONArray(ids.map { it in library }))
            "PUT me/tracks" -> MockResponse().also { library += ids }
            "DELETE me/tracks" -> MockResponse().also { library -= ids.toSet() }
            else -> MockResponse().setResponseCode(404)
        }
    }
}
