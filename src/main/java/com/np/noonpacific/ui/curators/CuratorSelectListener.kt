/*
 * Callback contract for choosing a curator or toggling its notifications.
 */
package com.np.noonpacific.ui.curators

import com.np.noonpacific.whitelabel.Curator

interface CuratorSelectListener {
    fun select(curator: Curator)
    fun toggleNotification(curator: Curator)
}
