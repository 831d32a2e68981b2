/*
 * Publishes the curator list as LiveData, with an item marked selected when its slug matches the
 * chosen curator. Each change rebuilds the whole list from preferences, so notification states
 * come from what preferences currently hold.
 */
package com.np.noonpacific.ui

import androidx.lifecycle.LiveData
import com.np.noonpacific.Preferences
import com.np.noonpacific.ui.curators.CuratorItem
import com.np.noonpacific.ui.curators.DefaultCurator
import com.np.noonpacific.whitelabel.Curator

class Curators(private val preferences: Preferences) : LiveData<List<CuratorItem>>() {
    /**
     * Recomputed through DefaultCurator.forToday() on every read, so two reads can differ.
     */
    private val defaultCurator: Curator
        get() = DefaultCurator.forToday()

    fun playCurator(curator: Curator = defaultCurator) {
        value = preferencesToState(curator.slug)
    }

    fun toggleNotification(curator: Curator) {
        preferences.toggleWeeklyNotification(curator)
        // Keeps the current selection. If there is no value or nothing is selected, it falls back
        // to today's default.
        val selectedSlug = value?.firstOrNull { it.selected }?.slug ?: defaultCurator.slug

        value = preferencesToState(selectedSlug)
    }

    /**
     * For example, slug "b" over curators a and b gives a unselected and b selected. An unmatched
     * slug selects none.
     */
    fun preferencesToState(curatorSlug: String): List<CuratorItem> {
        return preferences.curatorsWithNotificationStates()
            .map { CuratorItem(it, it.slug == curatorSlug) }
    }
}
