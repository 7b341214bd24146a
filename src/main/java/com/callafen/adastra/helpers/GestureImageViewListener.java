/*
 * Callbacks for changes to an image view's position, touch point and scale.
 */
package com.callafen.adastra.helpers;

public interface GestureImageViewListener {
        public void onPosition(float px, float py);
        public void onTouch(float px, float py);
        public void onScale(float scale);
}
