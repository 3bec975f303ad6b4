/*
 * Spreads the stacked child panels of a RelativeLayout apart or pushes them together as the finger
 * moves vertically, then reports the gesture through the hosting activity's ICallbackFromSwipe.
 * ACTION_DOWN records the last child's top. Each ACTION_MOVE outside a ten-pixel vertical band
 * clamps a new top for the last child and spaces every child after the first evenly up to it.
 * ACTION_UP always calls the callback, and every event returns false, so the view's own touch
 * handling still runs.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

public class mySwipeFolder implements View.OnTouchListener {

	private Activity activity;

	private RelativeLayout vFlipFrame;

	private float fltLeftWhenDown;
	private float fltTopWhenDown;
	private float downX, downY, upX, upY;

	int iView1StartLeft = 0;
	int iView1StartTop = 0;
	int iXDiffRange = 0;
	int iMaxLastViewTop = 0;
	int iMinLastViewTop = 0;
	int iMaxYRange = 0;
	final int SENSITIVE_PIXELS_N = -10;
	final int SENSITIVE_PIXELS_P = 10;

	int intParentTopMargin;

	static final int MIN_DISTANCE = 150;

	ICallbackFromSwipe cbFromSwipe;

	int iLoopCount = 0;

	/**
	 * The context must implement ICallbackFromSwipe, or the cast below throws ClassCastException;
	 * the frame must be a RelativeLayout whose children are RelativeLayouts with
	 * RelativeLayout.LayoutParams.
	 */
	public mySwipeFolder(Activity context, View frame, int intTopMargin, int intFirstViewTopMin, int intLastViewTopMin,
			int maxYRange, int iDefaultLeft, int maxXDiffRange) {
		activity = context;
		vFlipFrame = (RelativeLayout) frame;
		intParentTopMargin = intTopMargin;

		// set the initial and limit position
		iView1StartTop = intFirstViewTopMin;
		iMinLastViewTop = intLastViewTopMin;

		iMaxYRange = maxYRange;

		iView1StartLeft = iDefaultLeft;
		iXDiffRange = maxXDiffRange;

		// Downward drags can push the last panel no lower than the first panel's top plus
		// maxYRange, for example 40 + 300 = 340.
		iMaxLastViewTop = iView1StartTop + iMaxYRange;

		// the activity must implement ICallbackFromSwipe
		cbFromSwipe = (ICallbackFromSwipe) context;
	}

	public void onTopToBottomSwipe(MotionEvent evInsane) {
	}

	public void onBottomToTopSwipe(MotionEvent evInsane) {
	}

	public void onLeftToRightSwipe(MotionEvent evInsane) {
	}

	public final void onRightToLeftSwipe(MotionEvent evInsane) {
	}

	/**
	 * Set on ACTION_DOWN and cleared once a move leaves the ten-pixel vertical band, so it marks a
	 * tap.
	 */
	boolean bSingleTabClick = false;

	@Override
	public boolean onTouch(View targetView, MotionEvent e) {

		float deltaX, deltaY;
		
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			bSingleTabClick = true;
			
			downX = e.getX();
			downY = e.getY();
			// This assumes the frame has at least one child, since the last child's top becomes
			// the base that later moves are added to.
			int iCC = vFlipFrame.getChildCount();
			View rlastChild = vFlipFrame.getChildAt(iCC - 1);
			fltTopWhenDown = rlastChild.getTop();

			fltLeftWhenDown = targetView.getLeft();
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			deltaX = e.getX() - downX;
			deltaY = e.getY() - downY;

			if (deltaY < SENSITIVE_PIXELS_N || deltaY > SENSITIVE_PIXELS_P) {
				spreadImage(deltaX, deltaY);
				bSingleTabClick = false;
			}
			return false;
		}
		case MotionEvent.ACTION_UP: {
			upX = e.getX();
			upY = e.getY();
			deltaX = downX - upX;
			deltaY = downY - upY;

			boolean boolSwipe = ((Math.abs(deltaX) > MIN_DISTANCE) || (Math.abs(deltaY) > MIN_DISTANCE));
			
			// a tap without vertical movement
			if (bSingleTabClick) {
				boolSwipe = true;
			}
			
			// The callback runs on every release; a tap forces boolSwipe true, and false is passed
			// otherwise, so the argument always equals bSingleTabClick.
			if (boolSwipe) {
				// call interface callback
				cbFromSwipe.CallbackFromSwipe(bSingleTabClick);
			} else {
				cbFromSwipe.CallbackFromSwipe(false);
			}
			return false;
		}
		}

		return false;
	}

	private void spreadImage(float curDeltaX, float curDeltaY) {
		int iFolderTabCount = vFlipFrame.getChildCount();

		// check if the last view top is within range

		// set to default
		float fltFromTopToThisMargin = fltTopWhenDown + curDeltaY;

		// make sure range is within move range.
		if (curDeltaY > 0){
			// For example, a top of 100 at press plus deltaY 300 gives 400, which is cut to
			// iMaxLastViewTop; upward moves are instead floored at iMinLastViewTop.
			if (fltFromTopToThisMargin > iMaxLastViewTop){
				fltFromTopToThisMargin = iMaxLastViewTop;
			}
		}else{
			if (fltFromTopToThisMargin <= iMinLastViewTop){
				fltFromTopToThisMargin = iMinLastViewTop;
			}
		}

		// iModule is zero on the first call and on every twentieth call after it, so left margins
		// are re-randomized only then, to values from 0 up to but below iXDiffRange.
		int iModule = iLoopCount % 20;
		iLoopCount++;

		// calc distance between each element
		float distance = (fltFromTopToThisMargin / (iFolderTabCount - 1));

		// from second to the last, we do not need to change first
		for (int idx = 1; idx < iFolderTabCount; idx++) {
			// The first child stays where it is; with five children and a clamped value of 400,
			// distance is 100 and child 2 gets topMargin intParentTopMargin + 200. With a single
			// child the loop does not run.
			RelativeLayout vRelativeLayout = (RelativeLayout) vFlipFrame.getChildAt(idx);

			float fltThisViewNewPosFromTopPixels = intParentTopMargin + (idx * distance);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vRelativeLayout.getLayoutParams();

			layoutParams.topMargin = (int) fltThisViewNewPosFromTopPixels;

			if (iModule == 0) {
				layoutParams.leftMargin = (int) (Math.random() * this.iXDiffRange);
			}

			vRelativeLayout.setLayoutParams(layoutParams);

			// third element in folder is table
			View v1C2 = vRelativeLayout.getChildAt(2);
			if (v1C2 instanceof TableLayout) {
				TableLayout tableLayout = (TableLayout) v1C2;
				int iRow = tableLayout.getChildCount();
				// bring the first tagged row to the front
				for (int r = 0; r < iRow; r++) {
					if (tableLayout.getChildAt(r).getTag() != null) {
						tableLayout.getChildAt(r).bringToFront();
						break;
					}
				}
			}
		}

	}

}
