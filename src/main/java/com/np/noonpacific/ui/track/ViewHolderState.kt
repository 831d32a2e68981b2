/*
 * Row playback states; DEFAULT shows the order number, the others the equalizer.
 */
package com.np.noonpacific.ui.track

enum class ViewHolderState {
    DEFAULT, PLAYING, PAUSED
}
