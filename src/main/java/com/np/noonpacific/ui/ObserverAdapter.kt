package com.np.noonpacific.ui

import androidx.lifecycle.Observer

/**
 * Adapts a Kotlin function to an Observer.
 */
internal class ObserverAdapter<T>(
	private val function: (T) -> Unit,
) : Observer<T> {
	
	/**
	 * Forwards every change to the function, null included where T allows it.
	 */
	override fun onChanged(t: T) {
		function(t)
	}
}
