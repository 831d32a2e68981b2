/*
 * Shows a dialog that explains, as a list of string-array items, why Spotify Premium is needed,
 * with one OK button that closes it.
 */
package com.np.noonpacific.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.np.noonpacific.R

class SpotifyPremiumDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity as Context, R.style.NoonPacificDialog)
                .setTitle(R.string.why_spotify_premium_title)
                .setItems(R.array.why_spotify_premium_message, null)
                .setPositiveButton(android.R.string.ok) { _, _ -> dialog?.cancel() }
                .create()
    }
}
