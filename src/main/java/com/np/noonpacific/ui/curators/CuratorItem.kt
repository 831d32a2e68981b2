/*
 * Wraps a curator with a selection flag, forwarding its slug and notification setting.
 */
package com.np.noonpacific.ui.curators

import com.np.noonpacific.whitelabel.Curator

data class CuratorItem(
    val curator: Curator,
    val selected: Boolean,
) {
    val slug get() = curator.slug
    val notificationEnabled get() = curator.notificationEnabled
}
