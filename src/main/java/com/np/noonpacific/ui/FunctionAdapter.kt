package com.np.noonpacific.ui

import androidx.arch.core.util.Function

/**
 * Adapts a Kotlin function to an androidx Function.
 */
internal class FunctionAdapter<S, T>(
	private val function: (S) -> T,
) : Function<S, T> {
	
	/**
	 * Calls the wrapped function on every apply; nothing is cached.
	 */
	override fun apply(input: S): T = function(input)
}
