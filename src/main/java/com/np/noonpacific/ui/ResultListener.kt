/*
 * Callback for success or failure that passes no value or error detail.
 */
package com.np.noonpacific.ui

interface ResultListener {
  fun onSuccess()

  fun onError()
}
