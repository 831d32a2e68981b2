/*
 * Stand-in for Twitter Kit's tweet composer (not served): hands the text to the Twitter
 * app's composing activity by a send intent.
 */
package com.twitter.sdk.android.tweetcomposer

import android.content.Context
import android.content.Intent

class TweetComposer {
    class Builder(private val context: Context) {
        private var text = ""

        fun text(text: String) = apply { this.text = text }

        fun show() {
            context.startActivity(
                Intent(Intent.ACTION_SEND)
                    .setPackage(TWITTER_PACKAGE)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text)
            )
        }
    }

    companion object {
        const val TWITTER_PACKAGE = "com.twitter.android"
    }
}
