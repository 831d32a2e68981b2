/*
 * Picks a drawable from the paused flag: the play icon when paused, otherwise the pause icon.
 */
package com.np.noonpacific.ui

import com.np.noonpacific.R

fun playPauseImageResource(isPaused: Boolean): Int = if (isPaused) R.drawable.ic_play_arrow_black_36dp else R.drawable.ic_pause_black_36dp
