/*
 * Drives the image's transform matrix from touch. onTouchEvent feeds the GestureDetector first,
 * then pans or scales the matrix starting from the copy saved when the gesture began. Flings run
 * as frame callbacks posted on the view. A new gesture or reset cancels the running callback, and
 * each size change refits the image, dropping any zoom.
 */
package com.callafen.adastra.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers, pans with one, flings on release and goes back to fit on
 * a double tap.
 */
public class GestureImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final long FRAME = 16;

	/**
	 * matrix is what is shown; savedMatrix is its snapshot at the last finger down. Every move
	 * starts again from savedMatrix, so offsets are measured from the touch-down and are not added
	 * up.
	 */
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist;
	private int mode = NONE;
	private Runnable animator;
	private GestureDetector gestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new DoubleTapListener(this) {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float tranX, float tranY) {
						matrix.postTranslate(tranX, tranY);
						setImageMatrix(matrix);
					}
				});
				runAnimation(fling);
				return true;
			}
		});
	}

	/**
	 * Calls update each frame until the animation returns false.
	 */
	private void runAnimation(final Animation animation) {
		// The Runnable reposts itself every FRAME ms while update returns true; it is kept in
		// animator so reset and a new touch can cancel it.
		animator = new Runnable() {
			@Override
			public void run() {
				if (animation.update(GestureImageView.this, FRAME)) {
					postDelayed(this, FRAME);
				}
			}
		};
		postDelayed(animator, FRAME);
	}

	/**
	 * Fits the whole image in the view, centred.
	 */
	public void reset() {
		removeCallbacks(animator);
		matrix.reset();
		// Without a drawable, or before layout when the width is 0, the matrix stays identity and
		// the image is drawn at its own size from the top left.
		if (getDrawable() != null && getWidth() > 0) {
			RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(animator);
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = MathUtils.distance(event);
				savedMatrix.set(matrix);
				MathUtils.midpoint(event, mid);
				mode = ZOOM;
				break;
			case MotionEvent.ACTION_MOVE:
				matrix.set(savedMatrix);
				if (mode == DRAG) {
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM && oldDist > 0) {
					// Scale is the finger spread now over the spread when the second finger went
					// down, applied around their midpoint at that moment; 100 px growing to 200 px
					// gives 2. The oldDist check avoids dividing by zero when both fingers start
					// on one point.
					float scale = MathUtils.distance(event) / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, so a finger left down after a zoom does not pan
			// until it touches down again.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
		}
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}
}
