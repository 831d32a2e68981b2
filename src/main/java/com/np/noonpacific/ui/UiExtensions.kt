/*
 * Extension helpers that shift a view's top padding down by the status bar height, pick a random
 * gerund string, and append size query parameters to image URLs.
 */
package com.np.noonpacific.ui

import android.content.Context
import android.view.View

import com.np.noonpacific.R

import java.util.Random

fun Context.statusBarHeight(): Int {
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    
	// A missing resource gives id 0, so the height falls back to 0.
	return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
}

/**
 * Picks a random entry from the gerunds string array.
 */
fun Context.randomGerund() : String {
    val gerunds = resources.getStringArray(R.array.gerunds)
    return gerunds[Random().nextInt(gerunds.size)]
}

/**
 * Each call adds the height again, so calling it twice doubles the offset.
 */
fun View.fitPaddingToWindow() {
	setPadding(
		paddingLeft,
		paddingTop + context.statusBarHeight(),
		paddingRight,
		paddingBottom,
	)
}

/**
 * Before layout the measured sizes are 0, which gives "w=0&h=0".
 */
fun View.resizedImageForView(url: String?) = resizedImage(url, measuredWidth, measuredHeight)

/**
 * A null url gives null; otherwise, for example, 300 by 200 appends "?w=300&h=200".
 */
fun resizedImage(url: String?, width: Int, height: Int) = url?.let {
	"$it?w=$width&h=$height"
}
