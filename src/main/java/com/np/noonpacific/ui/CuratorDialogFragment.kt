/*
 * Shows a full-screen, untitled dialog for choosing a curator, backed by the activity's
 * TrackPlayerViewModel so that choices made here reach the player. The view model's mixtape sets
 * the toolbar title, and its curators list fills the adapter. Tapping a row either toggles that
 * curator's notification or selects the curator and closes the dialog. The log-out button pauses
 * playback, logs out through Preferences and hands control to AuthActivity.
 */
package com.np.noonpacific.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.np.noonpacific.Preferences
import com.np.noonpacific.R
import com.np.noonpacific.ui.curators.CuratorSelectListener
import com.np.noonpacific.ui.curators.CuratorsAdapter
import com.np.noonpacific.whitelabel.Curator

class CuratorDialogFragment : AppCompatDialogFragment() {
    companion object {
        fun newInstance(): CuratorDialogFragment {
            return CuratorDialogFragment()
        }
    }

    /**
     * Assigned in onViewCreated, so reading it before then throws.
     */
    lateinit var trackPlayerViewModel: TrackPlayerViewModel

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the window fills the screen in both directions instead of
        // wrapping its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setStyle(STYLE_NO_TITLE, R.style.CuratorsDialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_curator, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity returns the same instance the activity and its other fragments
        // get.
        trackPlayerViewModel = ViewModelProvider(requireActivity())
            .get(TrackPlayerViewModel::class.java)
        val recyclerView = view.findViewById<RecyclerView>(R.id.curatorList)

        // Each mixtape emission looks up the toolbar again, retitles it and rebinds the close icon
        // to dismiss.
        trackPlayerViewModel.mixtape.observe(this, Observer {
            val toolbar = view.findViewById<Toolbar>(R.id.curatorNavigationToolbar)
            toolbar.title = it.title
            toolbar.setNavigationOnClickListener {
                dismiss()
            }
        })

        val adapter = CuratorsAdapter(object :
            CuratorSelectListener {
            override fun toggleNotification(curator: Curator) {
                trackPlayerViewModel.toggleCuratorNotification(curator)
            }

            override fun select(curator: Curator) {
                trackPlayerViewModel.selectCurator(curator)
                // Only selection closes the dialog; toggling a notification leaves it open for
                // more changes.
                dismiss()
            }
        })
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        val dividerDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable: Drawable = requireContext().getDrawable(R.drawable.track_divider)!!
        dividerDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(dividerDecoration)

        trackPlayerViewModel.curators.observe(this, Observer {
            // Each new curators list replaces what the adapter shows.
            adapter.submitList(it)
        })

        val logOutButton: Button = view.findViewById(R.id.logOutButton)
        logOutButton.setOnClickListener {
            // Playback is paused before the session is cleared.
            trackPlayerViewModel.pause()
            // With no context, only the pause happens.
            context?.let {
                Preferences(it).logout()
                val intent = Intent(it, AuthActivity::class.java)
                // AuthActivity is kept out of the back stack, and finishing this activity means
                // Back cannot return to the player.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                startActivity(intent)
                activity?.finish()
            }
        }
    }
}
