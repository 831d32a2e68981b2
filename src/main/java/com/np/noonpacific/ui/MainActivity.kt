/*
 * Runs the main screen, where a drawer lists mixtapes and the main list shows the tracks of the
 * current mixtape, both fed by one activity-scoped TrackPlayerViewModel. LiveData from the view
 * model fills the adapters, the heading and cover art, the play button icon and the swipe-refresh
 * spinner. Taps, shares, mixtape picks, play/pause and swipe refresh go back to the view model or
 * open share screens and dialogs. A countdown timer runs between onStart and onStop and
 * re-requests Spotify authentication when the stored expiry time is reached. Auth results arriving
 * in onActivityResult show a retry snackbar on error.
 */
package com.np.noonpacific.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.np.noonpacific.Preferences
import com.np.noonpacific.R
import com.np.noonpacific.repository.NetworkState
import com.np.noonpacific.ui.decorators.MarginItemDecoration
import com.np.noonpacific.ui.decorators.StartOffsetItemDecoration
import com.np.noonpacific.ui.mixtapeIndex.MixtapesAdapter
import com.np.noonpacific.ui.track.TrackActionListener
import com.np.noonpacific.ui.track.TracksAdapter
import com.np.noonpacific.whitelabel.Mixtape
import com.np.noonpacific.whitelabel.Track
import com.twitter.sdk.android.tweetcomposer.TweetComposer

import org.jetbrains.anko.dimen
import org.threeten.bp.Clock

class MainActivity : AppCompatActivity() {
  /**
   * Handles per-track actions from TracksAdapter. Play and save go to the view model, sharing
   * builds text from string resources, and Spotify opens a dialog. It reads trackPlayerViewModel
   * only when called, so it relies on onCreate having set that field.
   */
  private val trackListener = object : TrackActionListener {
    override fun onTrackSelect(track: Track) {
      trackPlayerViewModel.playTrack(track)
    }

    override fun onSaveTrack(track: Track) {
      trackPlayerViewModel.saveTrack(track)
    }

    override fun onTwitterSelect(track: Track) {
      // Arguments are filled in this order: gerund, title, artist, url. The placeholders in
      // share_twitter must follow the same order.
      val text = getString(R.string.share_twitter,
          this@MainActivity.randomGerund(),
          track.title,
          track.artist,
          track.url)

      TweetComposer.Builder(this@MainActivity).text(text).show()
    }

    override fun onMessageSelect(track: Track) {
      // Uses the same order as the Twitter text, with the mixtape title between artist and url.
      val text = getString(R.string.share_messages,
          this@MainActivity.randomGerund(),
          track.title,
          track.artist,
          track.mixtapeTitle,
          track.url)
      val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)
        type = "text/plain"
      }

      // A null chooser title lets the system choose its own heading.
      val shareIntent = Intent.createChooser(sendIntent, null)
      startActivity(shareIntent)
    }

    override fun onSpotifySelect(track: Track) {
      SpotifyDialogFragment.newInstance(
          track.permalinkUrl,
          track.title).show(supportFragmentManager,
          SpotifyDialogFragment::class.java.simpleName)
    }
  }

  private lateinit var mixtapeList: RecyclerView
  private lateinit var trackList: RecyclerView
  private lateinit var mixtapePlayButton: FloatingActionButton
  private lateinit var mixtapeHeading: TextView
  private lateinit var mixtapeDrawer: DrawerLayout
  private lateinit var authRefreshCountDown: CountDownTimer
  /**
   * Set in onCreate before any observer or listener uses it. Reading it earlier throws.
   */
  private lateinit var trackPlayerViewModel: TrackPlayerViewModel

  override fun onStart() {
    super.onStart()
    initCountDownAuthRequest()
  }

  override fun onStop() {
    super.onStop()
    // onStart builds a new timer each time. Cancelling here stops a timer from firing auth while
    // the activity is stopped and keeps timers from piling up.
    authRefreshCountDown.cancel()
  }

  private fun initCountDownAuthRequest() {
    val expiresAtMillis = Preferences(applicationContext).spotifyAuthExpiresAt

    // The duration is the stored expiry minus the current UTC time. For example, an expiry 90,000
    // ms away calls onFinish after about 90 s. An expiry already past gives a zero or negative
    // duration, so CountDownTimer finishes at once.
    authRefreshCountDown = object : CountDownTimer(
        (expiresAtMillis - Clock.systemUTC().millis()),
        1000) {

      // Ticks are ignored, so the 1000 ms interval has no effect beyond the finish.
      override fun onTick(millis: Long) {}

      override fun onFinish() {
        requestSpotifyAuthentication(this@MainActivity)
      }
    }
    authRefreshCountDown.start()
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)

    mixtapeDrawer = findViewById(R.id.mixtapeDrawer)
    mixtapePlayButton = findViewById(R.id.mixtapePlayButton)
    mixtapeHeading = findViewById(R.id.mixtapeHeading)


    trackList = findViewById<RecyclerView>(R.id.trackList).also {
      val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
      // The !! throws at startup if the divider drawable cannot be loaded.
      decoration.setDrawable(getDrawable(R.drawable.track_divider)!!)
      it.addItemDecoration(decoration)
      // Adds space before the first track only, sized by top_track_margin.
      it.addItemDecoration(StartOffsetItemDecoration(it.resources.getDimensionPixelSize(R.dimen.top_track_margin)))
    }

    mixtapeList = findViewById<RecyclerView>(R.id.mixtapeList).also {
      it.setHasFixedSize(true)
      // Pushes the first mixtape down by the status bar height.
      it.addItemDecoration(StartOffsetItemDecoration(statusBarHeight()))

      val dividerHeight = it.context.dimen(R.dimen.mixtape_divider_height)
      it.addItemDecoration(MarginItemDecoration(dividerHeight))
    }

    // This factory keeps one view model per activity, and the instance outlives configuration
    // changes.
    trackPlayerViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
        .get(TrackPlayerViewModel::class.java)

    // Observers are attached here, before refresh() at the end of onCreate, so the first loaded
    // data reaches the views.
    initializeViewModelObservers()
    initializeMixtapeAdapter()
    initializeTrackAdapter()

    findViewById<AppCompatImageButton>(R.id.drawerButton).setOnClickListener {
      mixtapeDrawer.openDrawer(GravityCompat.START)
    }

    mixtapePlayButton.setOnClickListener {
      trackPlayerViewModel.playPause()
    }

    trackPlayerViewModel.playPauseImageResource.observe(this, Observer {
      mixtapePlayButton.setImageResource(it)
    })

    mixtapeHeading.fitPaddingToWindow()
    trackPlayerViewModel.refresh()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    redirectOnAuthResultResponse(requestCode, resultCode, intent, object : ErrorListener {
      override fun onError() {
        findViewById<View>(R.id.main_coordinator_layout)
            .apply {
              Snackbar.make(this, R.string.spotify_auth_error_message, Snackbar.LENGTH_INDEFINITE)
                  .apply {
                    setAction(R.string.retry_spotify_auth) {
                      requestSpotifyAuthentication(this@MainActivity)
                    }
                  }
                  .show()
            }
      }
    })
  }

  private fun initializeMixtapeAdapter() {
    // Picking a mixtape starts playback and closes the drawer. The second callback opens the
    // curator dialog.
    val adapter = MixtapesAdapter({ mixtape -> trackPlayerViewModel.playMixtape(mixtape); mixtapeDrawer.closeDrawer(GravityCompat.START)
    }, {
      CuratorDialogFragment.newInstance().showNow(supportFragmentManager, "Curators")
    })
    mixtapeList.adapter = adapter

    trackPlayerViewModel.mixtapes.observe(this, Observer {
      adapter.submitList(it)
    })

    trackPlayerViewModel.curator.observe(this, Observer {
      // Clears the list before setting the curator, so mixtapes from the earlier curator are not
      // shown with the new one.
      adapter.submitList(null)
      adapter.curator = it
    })
  }

  private fun initializeTrackAdapter() {
    val adapter = TracksAdapter(trackListener)
    trackList.adapter = adapter
    trackPlayerViewModel.trackItems.observe(this, Observer {
      adapter.submitList(it)
    })
  }

  private fun initializeViewModelObservers() {
    trackPlayerViewModel.mixtape.observe(this, Observer { mixtape ->
      displayMixtape(mixtape)
    })


    val mixtapeRefresher: SwipeRefreshLayout = findViewById(R.id.mixtapeSwipeRefresh)
    trackPlayerViewModel.refreshState.observe(this, Observer {
      // The spinner shows only while loading. Every other state hides it.
      mixtapeRefresher.isRefreshing = it == NetworkState.LOADING
    })

    mixtapeRefresher.setOnRefreshListener {
      trackPlayerViewModel.refresh()
    }

  }

  private fun displayMixtape(mixtape: Mixtape) {
    val trackCoverImage = findViewById<ImageView>(R.id.trackCoverImage)
    // Asks resizedImage for 600x600 artwork and cross-fades it in over 200 ms.
    Glide.with(this)
        .load(resizedImage(mixtape.artworkUrl, 600, 600))
        .transition(DrawableTransitionOptions.withCrossFade(200))
        .into(trackCoverImage)
    mixtapeHeading.text = mixtape.title
  }
}
