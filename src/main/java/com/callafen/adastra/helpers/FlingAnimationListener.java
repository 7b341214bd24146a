/*
 * Callback that receives each fling step's offset along x and y.
 */
package com.callafen.adastra.helpers;

public interface FlingAnimationListener {
        public void onMove(float tranX, float tranY);
}
