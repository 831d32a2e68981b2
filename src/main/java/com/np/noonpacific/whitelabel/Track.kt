/*
 * Models one mixtape track read from JSON through Moshi field names, with defaults for absent
 * values. It derives a display title and a web link from the attached trackMixtape.
 */
package com.np.noonpacific.whitelabel

import com.squareup.moshi.Json

/**
 * id, mixtapeId and order default to -1 rather than 0, so an unset value stays apart from a real
 * zero.
 */
data class Track(
    @Json(name = "id") val id: Int = -1,
    @Json(name = "mixtape") val mixtapeId: Int = -1,
    @Json(name = "title") val title: String = "",
    @Json(name = "artist") val artist: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "streamable") val streamable: Boolean = false,
    @Json(name = "duration") val duration: Int = 0,
    @Json(name = "external_id") val externalId: String = "",
    @Json(name = "stream_url") val streamUrl: String = "",
    @Json(name = "permalink_url") val permalinkUrl: String? = null,
    @Json(name = "artwork_url") val artworkUrl: String? = null,
    @Json(name = "purchase_url") val purchaseUrl: String? = null,
    @Json(name = "download_url") val downloadUrl: String? = null,
    @Json(name = "ticket_url") val ticketUrl: String? = null,
    @Json(name = "play_count") val playCount: Int = 0,
    @Json(name = "order") val order: Int = -1,
    @Json(name = "created") val created: String? = null,
    @Json(name = "modified") val modified: String? = null,
    val saved: Boolean = false,
    val trackMixtape: Mixtape? = null,
) {
    /**
     * Falls back to an empty string when trackMixtape or its title is null.
     */
    val mixtapeTitle: String
        get() = trackMixtape?.title ?: ""

    /**
     * Needs both mixtape slugs non-null; e.g. collectionSlug "a", slug "b" and track slug "c" give
     * ".../a/b/c". Otherwise it returns the bare site root.
     */
    val url: String
        get() =
            if (trackMixtape?.collectionSlug != null &&
                trackMixtape?.slug != null
            ) {
                "https://mixtapes.example/${trackMixtape.collectionSlug}/" +
                    "${trackMixtape.slug}/$slug"
            } else {
                "https://mixtapes.example"
            }
}
