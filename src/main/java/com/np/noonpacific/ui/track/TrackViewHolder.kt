/*
 * Binds one track row of a RecyclerView list. It sends taps on the row and its Spotify, save,
 * Twitter and message icons to the shared TrackActionListener. It renders the order number, title,
 * artist and save icon, then shows or hides the equalizer, share icons and order number according
 * to the item's ViewHolderState. Rows are built through the companion factory and rebound to new
 * items as they are recycled.
 */
package com.np.noonpacific.ui.track

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.np.noonpacific.R

import java.util.Locale

class TrackViewHolder(val view: View, private val trackListener: TrackActionListener) : RecyclerView.ViewHolder(view) {

    /**
     * The `as` cast throws ClassCastException if this resource is not an animation drawable; the
     * field is filled once per holder and reused on every bind.
     */
    private val equalizerAnimation = ContextCompat.getDrawable(itemView.context, R.drawable.ic_equalizer_white_36dp) as AnimationDrawable
    private val openInSpotify: ImageView = view.findViewById(R.id.openInSpotify)
    private val saveTrack: ImageView = view.findViewById(R.id.saveTrack)
    private val shareToTwitter: ImageView = view.findViewById(R.id.shareToTwitter)
    private val shareToMessages: ImageView = view.findViewById(R.id.shareToMessages)
    private val trackOrder: TextView = view.findViewById(R.id.trackOrder)
    private val trackTitle: TextView = view.findViewById(R.id.trackTitle)
    private val trackArtist: TextView = view.findViewById(R.id.trackArtist)
    private val shareContainer: LinearLayout = view.findViewById(R.id.shareContainer)
    private val trackEqualizer: ImageView = view.findViewById(R.id.trackEqualizer)

    /**
     * Listeners are set again on every bind because each lambda captures this bind's track, and a
     * recycled holder would otherwise report its previous track.
     */
    fun bind(trackItem: TrackItem) {
        val track = trackItem.track
        val playerState = trackItem.playerState

        openInSpotify.setOnClickListener {
            trackListener.onSpotifySelect(track)
        }

        saveTrack.setOnClickListener {
            trackListener.onSaveTrack(track)
        }

        shareToTwitter.setOnClickListener {
            trackListener.onTwitterSelect(track)
        }

        shareToMessages.setOnClickListener {
            trackListener.onMessageSelect(track)
        }

        itemView.setOnClickListener {
            trackListener.onTrackSelect(track)
        }

        // Pads to at least two digits, so order 3 shows as "03" and 12 stays "12"; Locale.US fixes
        // the digit characters.
        trackOrder.text = String.format(Locale.US, "%02d", track.order)
        trackTitle.text = track.title
        trackArtist.text = track.artist

        if (track.saved) {
            saveTrack.setImageResource(R.drawable.favorite)
        } else {
            saveTrack.setImageResource(R.drawable.favorite_outline)
        }

        // Only PLAYING assigns and starts the equalizer drawable; PAUSED and DEFAULT leave the
        // image as it was.
        when (playerState) {
            ViewHolderState.PLAYING -> {
                trackEqualizer.setImageDrawable(equalizerAnimation)
                equalizerAnimation.start()
                shareContainer.visibility = View.VISIBLE
                trackEqualizer.visibility = View.VISIBLE
                trackOrder.visibility = View.GONE
            }
            // Stopping freezes the animation on its current frame while the equalizer stays
            // visible in place of the order number.
            ViewHolderState.PAUSED -> {
                equalizerAnimation.stop()
                shareContainer.visibility = View.VISIBLE
                trackEqualizer.visibility = View.VISIBLE
                trackOrder.visibility = View.GONE
            }
            // Rows that are neither playing nor paused hide the share icons and equalizer and show
            // the order number again.
            ViewHolderState.DEFAULT -> {
                shareContainer.visibility = View.GONE
                trackEqualizer.visibility = View.GONE
                trackOrder.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, trackListener: TrackActionListener): TrackViewHolder {
            // The parent is passed so the layout's params resolve, and attachToRoot is false
            // because RecyclerView adds the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_track, parent, false)
            return TrackViewHolder(view, trackListener)
        }
    }
}
