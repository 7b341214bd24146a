/*
 * Gesture listener that resets the given image view whenever a double tap occurs.
 */
package com.callafen.adastra.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

	private GestureImageView image;

	public DoubleTapListener(GestureImageView image) {
		this.image = image;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		image.reset();
		// Returning true marks the double tap as handled.
		return true;
	}
}
