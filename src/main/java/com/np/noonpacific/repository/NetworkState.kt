/*
 * States of a listing's first-page load, posted by MixtapeDataSource.
 */
package com.np.noonpacific.repository

enum class NetworkState {
    LOADING, LOADED, FAILED
}
