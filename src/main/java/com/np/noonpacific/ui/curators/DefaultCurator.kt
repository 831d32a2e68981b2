/*
 * Picks the default curator from a fixed weekday table. forToday reads the weekday in Los Angeles
 * time and passes it to forDayOfWeek, which turns the table's slug into a Curator through
 * fromSlug.
 */
package com.np.noonpacific.ui.curators

import com.np.noonpacific.whitelabel.Curator
import org.threeten.bp.Clock
import org.threeten.bp.DayOfWeek
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SATURDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.DayOfWeek.THURSDAY
import org.threeten.bp.DayOfWeek.TUESDAY
import org.threeten.bp.DayOfWeek.WEDNESDAY
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

object DefaultCurator {

    val CURATOR_DAYS = mapOf(
        MONDAY to Curator.LOS_ANGELES,
        TUESDAY to Curator.NEW_YORK,
        WEDNESDAY to Curator.LONDON,
        THURSDAY to Curator.LOS_ANGELES,
        FRIDAY to Curator.SINGLES,
        SATURDAY to Curator.LOS_ANGELES,
        SUNDAY to Curator.LOS_ANGELES
    )

    fun forDayOfWeek(dayOfWeek: DayOfWeek): Curator {
        // The map has all seven days, so the fallback only covers the nullable map lookup.
        return Curator.fromSlug(CURATOR_DAYS[dayOfWeek] ?: Curator.LOS_ANGELES)
    }

    /**
     * A fixed Clock can be passed in. The weekday is always taken in Los Angeles, so at 02:00 UTC
     * on a Wednesday it is still Tuesday there and NEW_YORK is returned.
     */
    fun forToday(clock: Clock = Clock.system(ZoneId.of("America/Los_Angeles"))): Curator {
        return forDayOfWeek(ZonedDateTime.now(clock).dayOfWeek)
    }

}
