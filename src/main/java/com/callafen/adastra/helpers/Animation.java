/*
 * Contract for one frame step that reports whether to keep running.
 */
package com.callafen.adastra.helpers;

public interface Animation {
	boolean update(GestureImageView view, long deltaTime);
}
