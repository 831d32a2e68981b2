/*
 * Asks the user whether to open a link in Spotify. The title and link come from fragment arguments
 * set by newInstance; OK starts a VIEW intent for the link and Cancel cancels the dialog.
 */
package com.np.noonpacific.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.np.noonpacific.R

class SpotifyDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The values are read from the arguments, which the framework restores when it recreates
        // the fragment, so the dialog survives rotation.
        val permalinkUrl = requireArguments().getString(PERMALINK_URL)
        return AlertDialog.Builder(activity as Context, R.style.NoonPacificDialog)
                .setTitle(requireArguments().getString(TITLE))
                .setMessage(R.string.open_in_spotify)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(permalinkUrl)))
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> dialog?.cancel() }
                .create()
    }

    companion object {
        private const val PERMALINK_URL = "permalink_url"
        private const val TITLE = "title"

        /**
         * Use this rather than the constructor; a null permalinkUrl is stored as null.
         */
        fun newInstance(permalinkUrl: String?, title: String): SpotifyDialogFragment {
            return SpotifyDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(PERMALINK_URL, permalinkUrl)
                    putString(TITLE, title)
                }
            }
        }
    }
}
