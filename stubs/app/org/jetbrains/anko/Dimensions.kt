/* Stand-in for anko's Context.dimen (anko is not served): a dimension resource in pixels. */
package org.jetbrains.anko

import android.content.Context

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
