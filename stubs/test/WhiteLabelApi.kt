/*
 * Stand-in for the White Label API (its server can't be reached here): serves on loopback
 * the catalogue in catalogue.json, a collection's mixtapes page by page and a mixtape's
 * tracks, computed from each request; what it doesn't hold is a 404, a request without
 * the client key a 401.
 */
package stubs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class WhiteLabelApi(private val pageSize: Int = 2) : Dispatcher() {
    val catalogue = JSONObject(javaClass.getResource("/catalogue.json")!!.readText())
    val server = MockWebServer().apply { dispatcher = this@WhiteLabelApi; start() }
    val url = server.url("/api/").toString()

    fun mixtapes(slug: String): List<JSONObject> = catalogue.optJSONArray(slug).objects()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        if (request.getHeader("Client").isNullOrEmpty()) return MockResponse().setResponseCode(401)
        val path = url.pathSegments.drop(1).filter { it.isNotEmpty() }
        return when {
            path.size == 3 && path[0] == "collections" && path[2] == "mixtapes" && catalogue.has(path[1]) -> {
                val page = url.queryParameter("page")?.toInt() ?: 1
                val all = mixtapes(path[1])
                val results = all.drop((page - 1) * pageSize).take(pageSize).map { mixtape ->
                    JSONObject(mixtape, arrayOf("id", "title", "slug")).put("track_count", mixtape.getJSONArray("tracks").length())
                }
                val next = if (page * pageSize < all.size) url.newBuilder().setQueryParameter("page", "${page + 1}").toString() else null
                json(JSONObject().put("next", next ?: JSONObject.NULL).put("results", JSONArray(results)))
            }
            path.size == 3 && path[0] == "mixtapes" && path[2] == "tracks" -> {
                val mixtape = catalogue.keys().asSequence().flatMap { mixtapes(it) }
                    .firstOrNull { it.getInt("id").toString() == path[1] } ?: return MockResponse().setResponseCode(404)
                json(JSONArray(mixtape.getJSONArray("tracks").objects().mapIndexed { index, track ->
                    val id = track.getString("external_id")
                    JSONObject(track.toString()).put("mixtape", mixtape.getInt("id")).put("order", index + 1)
                        .put("stream_url", "spotify:track:$id").put("permalink_url", "https://open.spotify.com/track/$id")
                }))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }
}

fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
