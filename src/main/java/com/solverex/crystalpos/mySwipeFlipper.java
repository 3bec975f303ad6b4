/*
 * Turns a finished finger drag into a page change on a ViewFlipper, sliding the old and new child
 * with matching translate animations. The constructor builds all eight animations once through
 * initAnimations, and the two flags decide which axes count. onTouch stores the press point on
 * ACTION_DOWN and compares it with the release point on ACTION_UP. A horizontal swipe is checked
 * before a vertical one, and each direction method sets its in/out pair before calling showNext or
 * showPrevious, so that pair applies to that flip.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class mySwipeFlipper implements View.OnTouchListener {

	private Activity activity;
	private ViewFlipper mViewFlipper;
	
	private Animation mInFromRight;
	private Animation mInFromLeft;
	private Animation mInFromBottom;
	private Animation mInFromTop;
	private Animation mOutToRight;
	private Animation mOutToLeft;
    private Animation mOutToBottom;
    private Animation mOutToTop;
	
	private int intOrgTop = 0;
	private int intOrgLeft = 0;

	// horizontal and vertical move
	private boolean boolXMovable = true;
	private boolean boolYMovable = false; 	// Y allow movable

	private float downX, downY, upX, upY;
	/**
	 * A drag must travel strictly more than this many pixels on an enabled axis to count, so a
	 * drag of exactly 150 does not flip.
	 */
	static final int MIN_DISTANCE = 150;

	/**
	 * boolX and boolY turn horizontal and vertical swipes on; with both false, no release ever
	 * flips a page.
	 */
	public mySwipeFlipper(Activity context, ViewFlipper flipper, boolean boolX, boolean boolY) {
		activity = context;
		mViewFlipper = flipper;
		boolXMovable = boolX;
		boolYMovable = boolY;
		initAnimations();
	}

	/**
	 * The incoming child enters from the left while the current one leaves to the right, which
	 * matches a finger moving rightwards, and the flipper steps back one child.
	 */
	public void onLeftToRightSwipe(MotionEvent evInsane) {
		// start the animation;

		mViewFlipper.setInAnimation(mInFromLeft);
		mViewFlipper.setOutAnimation(mOutToRight);
		mViewFlipper.showPrevious();
	}

	public final void onRightToLeftSwipe(MotionEvent evInsane) {
		mViewFlipper.setInAnimation(mInFromRight);
		mViewFlipper.setOutAnimation(mOutToLeft);
		mViewFlipper.showNext();
	}

	/**
	 * The previous child drops in from above while the current one leaves downwards, the vertical
	 * twin of onLeftToRightSwipe.
	 */
	public void onTopToBottomSwipe(MotionEvent evInsane) {
		mViewFlipper.setInAnimation(mInFromTop);
		mViewFlipper.setOutAnimation(mOutToBottom);
		mViewFlipper.showPrevious();
	}

	public void onBottomToTopSwipe(MotionEvent evInsane) {
		mViewFlipper.setInAnimation(mInFromBottom);
		mViewFlipper.setOutAnimation(mOutToTop);
		mViewFlipper.showNext();
	}

	/**
	 * Detects horizontal and vertical swipes and flips the views accordingly.
	 * Every touch event is consumed.
	 */
	@Override
	public boolean onTouch(View targetView, MotionEvent e) {

		switch (e.getAction()) {
		
		case MotionEvent.ACTION_DOWN: {
			downX = e.getX();
			downY = e.getY();
			return true;
		}

		case MotionEvent.ACTION_UP: {
			upX = e.getX();
			upY = e.getY();

			// Deltas are press minus release, so a positive deltaX means the finger moved left:
			// pressing at x=400 and releasing at x=200 gives 200, which is over 150 and calls
			// onRightToLeftSwipe.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// Zeroing the delta of a disabled axis keeps it below MIN_DISTANCE, so that axis can
			// never trigger a flip.
			if (!boolXMovable) {
				deltaX = 0;
			}

			if (!boolYMovable) {
				deltaY = 0;
			}

			// X.......................
			// swipe horizontal?

			if (Math.abs(deltaX) > MIN_DISTANCE) {
				// left or right
				if (deltaX < 0) {
					this.onLeftToRightSwipe(e);
					return true;
				}
				if (deltaX > 0) {
					this.onRightToLeftSwipe(e);
					return true;
				}
			} else {
				// This is logged whenever the horizontal move falls short, including when the X
				// axis is disabled, and then the vertical check still runs.
				Log.i("", "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
			}
			// Y.......................
			// swipe vertical?

			if (Math.abs(deltaY) > MIN_DISTANCE) {
				// top or down
				if (deltaY < 0) {
					// A drag that passes on both axes only flips horizontally, because the
					// horizontal branch returns first; here a negative deltaY means the finger
					// moved down.
					this.onTopToBottomSwipe(e);
					return true;
				}
				if (deltaY > 0) {
					this.onBottomToTopSwipe(e);
					return true;
				}
			}

			return true;
		}
		}

		return true;
	}

	private void initAnimations() {

		AccelerateDecelerateInterpolator aaind = new AccelerateDecelerateInterpolator();
		AccelerateInterpolator  aind = new AccelerateInterpolator();
		
		// Every animation lasts 1000 ms and shares the one accelerate-decelerate interpolator.
		int constantDuration = 1000;

		// RELATIVE_TO_PARENT values are fractions of the parent size, so going from +1.0 to 0.0
		// slides the new child in from one full parent width past the right edge.
		this.mInFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		this.mInFromRight.setDuration(constantDuration);
		this.mInFromRight.setInterpolator(aaind);

		this.mInFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		this.mInFromLeft.setDuration(constantDuration);
		this.mInFromLeft.setInterpolator(aaind);

		this.mOutToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		this.mOutToRight.setDuration(constantDuration);
		this.mOutToRight.setInterpolator(aaind);

		this.mOutToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		this.mOutToLeft.setDuration(constantDuration);
		this.mOutToLeft.setInterpolator(aaind);

		//
		// top to bottom and bottom to top
		//
		this.mInFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		
		// The vertical animations move only along Y; a RELATIVE_TO_SELF type paired with 0.0 still
		// means no offset, so they slide a full parent height just as the horizontal ones slide a
		// full width.
		this.mInFromBottom.setDuration(constantDuration);
		this.mInFromBottom.setInterpolator(aaind);

		this.mInFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		
		this.mInFromTop.setDuration(constantDuration);
		this.mInFromTop.setInterpolator(aaind);

		this.mOutToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_PARENT, +1.0f);
		
		this.mOutToBottom.setDuration(constantDuration);
		this.mOutToBottom.setInterpolator(aaind);

		this.mOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f);
		
		this.mOutToTop.setDuration(constantDuration);
		this.mOutToTop.setInterpolator(aaind);

	}

}
