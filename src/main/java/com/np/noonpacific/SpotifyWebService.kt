/*
 * Declares a Retrofit interface for Spotify Web API calls that check, save and remove saved
 * tracks, list playback devices, transfer playback and start play, plus a factory that builds it.
 * create sets up Moshi with Kotlin reflection for JSON and an OkHttp client whose interceptor adds
 * an Accept header and a Bearer token from Preferences to each request.
 */
package com.np.noonpacific

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface SpotifyWebService {
    data class Device(
        val id: String,
        val is_active: Boolean
    )

    data class Devices(val devices: List<Device>)

    data class PlayUri(val uri: String)

    data class PlayRequest(
        val uris: List<String>? = null,
        val offset: PlayUri? = null
    )

    data class TransferRequest(val device_ids: List<String> = emptyList())

    /**
     * With encoded = true the ids string goes into the query as given, with no further URL
     * encoding, so the caller must supply it ready for the query string.
     */
    @GET("me/tracks/contains")
    suspend fun trackContains(@Query("ids", encoded = true) ids: String) : List<Boolean>

    @DELETE("me/tracks")
    suspend fun removeSavedTrack(@Query("ids", encoded = true) ids: String) : Response<Unit>

    @PUT("me/tracks")
    suspend fun addSavedTrack(@Query("ids", encoded = true) ids: String) : Response<Unit>

    @GET("me/player/devices")
    suspend fun playerDevices() : Devices

    @PUT("me/player")
    suspend fun player(@Body transferRequest: TransferRequest) : Response<Unit>

    @PUT("me/player/play")
    suspend fun playerPlay(@Query("device_id") deviceId: String? = null, @Body playRequest: PlayRequest) : Response<Unit>

    companion object {
        private const val BASE_URL = "https://api.spotify.com/v1/"

        fun create(context: Context) : SpotifyWebService {
            return Retrofit
                .Builder()
                .baseUrl(System.getProperty("spotify.api.url", BASE_URL).toHttpUrlOrNull()!!)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .client(
                    OkHttpClient
                        .Builder()
                        .addInterceptor(Interceptor(accessTokenInterceptor(Preferences(context))))
                        .build()
                )
                .build()
                .create(SpotifyWebService::class.java)
        }
    }
}

/**
 * The token is read from preferences on every request, so a newly stored token applies without
 * rebuilding the client; the method and body stay unchanged.
 */
fun accessTokenInterceptor(preferences: Preferences) : (Interceptor.Chain) -> okhttp3.Response = { chain ->
    chain.proceed(
        chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("Authorization", "Bearer ${preferences.spotifyAccessToken}")
            .method(chain.request().method, chain.request().body)
            .build()
    )
}
