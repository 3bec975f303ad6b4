/*
 * Finger-drawing view that records each touch stroke as a FingerPath in paths. Each FingerPath
 * keeps the color, width and emboss/blur flags in force when it started. Every onDraw repaints an
 * offscreen bitmap from scratch: background color, then any loaded bitmap, then all paths in
 * order. The result is copied to the screen. One of the init overloads must run before anything is
 * drawn or getBitmap returns a bitmap, because both depend on mBitmap and mCanvas created there.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PaintView extends View {
    public static final int DEFAULT_BG_COLOR = Color.WHITE; //background drawing
    public static final int DEFAULT_COLOR = Color.BLACK;
    /**
     * Minimum movement in pixels, on either axis, before touchMove extends the path.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Read only when init runs, so changing it affects strokes only after a later init call.
     */
    public static int BRUSH_SIZE = 10; //size drawing

    private Bitmap mBitmap;
    private Bitmap mLoadedBitmap;
    private Canvas mCanvas;
    private Path mPath;

    private Paint mBitmapPaint;
    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    private int backgroundColor = DEFAULT_BG_COLOR; //background drawing
    private int strokeWidth;//size drawing
    private float mX, mY;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);

        // EmbossMaskFilter arguments are light direction {1,1,1}, ambient 0.4, specular 6 and blur
        // radius 3.5.
        mEmboss = new EmbossMaskFilter(new float[] {1, 1, 1},
                0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Sizes the offscreen bitmap to the display's full pixel size and resets color and width for
     * new strokes; before any init both are 0. Existing paths are kept and redrawn onto the new
     * bitmap.
     */
    public void init(DisplayMetrics metrics){
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        mBitmap= Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        currentColor = DEFAULT_COLOR;
        strokeWidth = BRUSH_SIZE;
    }

    //overload with explicit size
    public void init(int pW,int pH){

        int height=pH;
        int width=pW;

        mBitmap= Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        currentColor = DEFAULT_COLOR;
        strokeWidth = BRUSH_SIZE;
    }

    /**
     * The style flags are copied into a FingerPath when a stroke starts, so switching style
     * changes only later strokes.
     */
    public void normal(){
        emboss = false;
        blur = false;
    }

    public void emboss(){
        emboss = true;
        blur = false;
    }

    public void blur(){
        emboss = false;
        blur = true;
    }

    /**
     * Removes all strokes and restores the default background and normal style; a bitmap set
     * through setBitmap is kept and still drawn.
     */
    public void clear(){
        backgroundColor = DEFAULT_BG_COLOR;
        paths.clear();
        normal();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Before init there is no offscreen canvas, so nothing is drawn.
        if(mCanvas!=null) {

            mCanvas.drawColor(backgroundColor);
            if (mLoadedBitmap != null) mCanvas.drawBitmap(mLoadedBitmap, 0, 0, mBitmapPaint);

            for (FingerPath fp : paths) {
                mPaint.setColor(fp.color);
                mPaint.setStrokeWidth(fp.strokeWidth);
                // The filter is reset for each path so one path's emboss or blur does not carry
                // over to the next.
                mPaint.setMaskFilter(null);

                if (fp.emboss)
                    mPaint.setMaskFilter(mEmboss);
                else if (fp.blur)
                    mPaint.setMaskFilter(mBlur);

                mCanvas.drawPath(fp.path, mPaint);

            }

            // Copies the finished offscreen image to the screen at the view's top-left corner.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.restore();
        }
    }

    private ArrayList<FingerPath> paths = new ArrayList<>();
    private int currentColor;

    private boolean emboss;
    private boolean blur;


    private
    void touchStart(float x, float y) {
        mPath = new Path();
        // Each FingerPath holds this Path object, so the later touchMove and touchUp calls, which
        // extend mPath, change the stored stroke.
        FingerPath fp = new FingerPath(currentColor, emboss, blur, strokeWidth, mPath);
        paths.add(fp);

        mPath.reset();
        mPath.moveTo(x, y);

        mX = x;
        mY = y;
    }


    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Example: last point (10,10) and new point (20,12) gives dx 10 ≥ 4, so a curve is drawn
        // toward the midpoint (15,11) and (20,12) becomes the last point. Smaller moves are
        // ignored and leave the last point unchanged, so they add up until one axis reaches 4.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) { //drawing tolerance
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2); //curve
            mX = x;
            mY = y;
        }
    }

    private void touchUp() {
        // Ends the stroke at the last accepted point, not at the lift-off position.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStart(x, y);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchMove(x, y);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUp();
                invalidate();
                break;
            }
        }
        // Returning true for ACTION_DOWN is what makes the view receive the move and up events
        // that follow; other actions are ignored.
        return true;
    }


    public Bitmap getBitmap() {
        // Returns the live offscreen bitmap, whose content is whatever the last onDraw painted.
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        // Only stores the bitmap; it shows, under the strokes at (0,0), on the next onDraw, which
        // this method does not request.
        mLoadedBitmap = mBitmap;
    }
}
