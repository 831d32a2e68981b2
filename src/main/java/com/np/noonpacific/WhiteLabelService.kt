/*
 * Describes the white-label HTTP API through Retrofit: pages of a collection's mixtapes, fetched
 * as a Call the caller executes itself, and a mixtape's full track list, fetched by a suspending
 * call. create builds the client, which parses JSON with Moshi's Kotlin reflection adapter.
 */
package com.np.noonpacific

import com.np.noonpacific.whitelabel.Mixtape
import com.np.noonpacific.whitelabel.Track
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WhiteLabelService {
    /**
     * MixtapeDataSource treats a null next as the last page.
     */
    data class Page<T>(
        val next: String? = null,
        val results: List<T> = emptyList()
    )

    @GET("collections/{slug}/mixtapes/")
    fun collectionMixtapes(@Path("slug") slug: String, @Query("page") page: Int) : Call<Page<Mixtape>>

    @GET("mixtapes/{id}/tracks/")
    suspend fun mixtapeTracks(@Path("id") mixtapeId: Int) : List<Track>

    companion object {
        fun create() : WhiteLabelService {
            return Retrofit
                .Builder()
                .baseUrl(System.getProperty("whitelabel.url", WHITE_LABEL_BASE_URL)!!)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .client(
                    OkHttpClient
                        .Builder()
                        .addInterceptor(Interceptor { chain ->
                            chain.proceed(chain.request().newBuilder().header("Client", WHITE_LABEL_CLIENT_KEY).build())
                        })
                        .build()
                )
                .build()
                .create(WhiteLabelService::class.java)
        }
    }
}
