/*
 * Holds one mixtape record decoded from JSON, with @Json annotations mapping the API's snake_case
 * keys onto properties, and lets it travel between Android components as a Parcelable by writing
 * and reading its fifteen fields in one fixed order.
 */
package com.np.noonpacific.whitelabel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Numeric fields default to -1 and text fields to an empty string when an argument is omitted;
 * text fields stay nullable because Parcel.readString can return null.
 */
data class Mixtape(
    @Json(name = "id") val id: Int = -1,
    @Json(name = "title") val title: String? = "",
    @Json(name = "slug") val slug: String? = "",
    @Json(name = "description") val description: String? = "",
    @Json(name = "artwork_url") val artworkUrl: String? = "",
    @Json(name = "artwork_credit") val artworkCredit: String? = "",
    @Json(name = "artwork_credit_url") val artworkCreditUrl: String? = "",
    @Json(name = "sponsor") val sponsor: String? = "",
    @Json(name = "product_url") val productUrl: String? = "",
    @Json(name = "release") val release: String? = "",
    @Json(name = "track_count") val trackCount: Int = -1,
    @Json(name = "created") val created: String? = "",
    @Json(name = "modified") val modified: String? = "",
    @Json(name = "collection") val collection: Int = -1,
    val collectionSlug: String? = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, with Ints at positions 1, 11
     * and 14 among the Strings; adding or reordering a field in one place without the other
     * misaligns every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(slug)
        parcel.writeString(description)
        parcel.writeString(artworkUrl)
        parcel.writeString(artworkCredit)
        parcel.writeString(artworkCreditUrl)
        parcel.writeString(sponsor)
        parcel.writeString(productUrl)
        parcel.writeString(release)
        parcel.writeInt(trackCount)
        parcel.writeString(created)
        parcel.writeString(modified)
        parcel.writeInt(collection)
        parcel.writeString(collectionSlug)
    }

    /**
     * Zero means no file descriptors are flagged among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Mixtape> {
        override fun createFromParcel(parcel: Parcel): Mixtape {
            return Mixtape(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<Mixtape?> {
            return arrayOfNulls(size)
        }
    }
}
