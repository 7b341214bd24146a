/*
 * A fling that slows down over time. Each update turns the current velocity into a move offset for
 * the listener, then multiplies the velocity by factor, until both axes drop to threshold.
 */
package com.callafen.adastra.helpers;

public class FlingAnimation implements Animation {
	
	private float 		velocityX;
	private float 		velocityY;	
	private float 		factor		= 0.85f;
	private float 		threshold	= 10f;
	
	private FlingAnimationListener listener;
	
	public FlingAnimation() {}
	
	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		
		// deltaTime is in milliseconds. For example, a 16 ms frame at velocityX 1000 gives tranX
		// 16, and the velocity then drops to 850.
		float time	= (float) deltaTime / 1000;
        
		float tranX	= time * velocityX;
		float tranY	= time * velocityY;
		
		velocityX	= velocityX * factor;
		velocityY	= velocityY * factor;
		
		// The offsets use the velocity from before this step's decay.
		if ( listener != null )
		    listener.onMove(tranX, tranY);
                    
		// Continues while either axis exceeds threshold, so a purely horizontal or vertical fling
		// runs on.
		return Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
	    this.listener = listener;
	}
}
