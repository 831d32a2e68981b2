/*
 * Models a curator record that Moshi reads from JSON through the @Json key names, along with four
 * known curators identified by slug. The companion builds a preset Curator from a slug and exposes
 * the Slug enum values.
 */
package com.np.noonpacific.whitelabel

import com.squareup.moshi.Json

data class Curator(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "artwork_url") val artworkUrl: String? = null,
    @Json(name = "artwork_credit") val artworkCredit: String = "",
    @Json(name = "artwork_credit_url") val artworkCreditUrl: String? = null,
    @Json(name = "created") val created: String = "",
    @Json(name = "modified") val modified: String = "",
    @Json(name = "mixtape_count") val mixtapeCount: Int = 0,
    val notificationEnabled: Boolean = false
) {
    enum class Slug(val slug: String) {
        LOS_ANGELES(Curator.LOS_ANGELES),
        NEW_YORK(Curator.NEW_YORK),
        LONDON(Curator.LONDON),
        SINGLES(Curator.SINGLES)
    }

    companion object {
        /**
         * Each access returns a new array, because values() copies.
         */
        val slugs get() = Slug.values()

        const val LOS_ANGELES = "los-angeles"
        const val NEW_YORK = "new-york"
        const val LONDON = "london"
        const val SINGLES = "singles"

        /**
         * fromSlug("london", true) gives title London, description Wednesday and notifications on.
         */
        fun fromSlug(slug: String, notificationEnabled: Boolean = false): Curator {
            when(slug) {
                LONDON -> return Curator(title = "London", slug = slug, description = "Wednesday",
                    notificationEnabled = notificationEnabled)
                NEW_YORK -> return  Curator(title = "New York", slug = slug, description = "Tuesday",
                    notificationEnabled = notificationEnabled)
                LOS_ANGELES -> return  Curator(title = "Los Angeles", slug = slug, description = "Monday",
                    notificationEnabled = notificationEnabled)
                SINGLES -> return  Curator(title = "Singles", slug = slug, description = "Friday",
                    notificationEnabled = notificationEnabled)
            }
            // Any other slug, including an empty one, gives an all-default Curator that keeps
            // neither the slug nor notificationEnabled.
            return Curator()
        }
    }
}
