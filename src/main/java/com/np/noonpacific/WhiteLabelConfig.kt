/*
 * Defines the white-label API base URL and client key as constants.
 */
package com.np.noonpacific

const val WHITE_LABEL_BASE_URL = "https://beta.whitelabel.cool/api/"

const val WHITE_LABEL_CLIENT_KEY = "YOUR_WHITE_LABEL_CLIENT_KEY"
