/*
 * Lets implementers handle only errors, since onSuccess does nothing.
 */
package com.np.noonpacific.ui

interface ErrorListener: ResultListener {
    override fun onSuccess() = Unit
}
