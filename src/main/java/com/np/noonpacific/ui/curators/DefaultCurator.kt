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
        MONDAY to "los-angeles",
        TUESDAY to "new-york",
        WEDNESDAY to "london",
        THURSDAY to "los-angeles",
        FRIDAY to "singles",
        SATURDAY to "los-angeles",
        SUNDAY to "los-angeles"
    )

    fun forDayOfWeek(dayOfWeek: DayOfWeek): Curator {
        return Curator.fromSlug(CURATOR_DAYS[dayOfWeek] ?: "los-angeles")
    }

    fun forToday(clock: Clock = Clock.system(ZoneId.of("America/Los_Angeles"))): Curator {
        return forDayOfWeek(ZonedDateTime.now(clock).dayOfWeek)
    }

}
