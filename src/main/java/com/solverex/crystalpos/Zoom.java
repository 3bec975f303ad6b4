/*
 * Draws the circle80 drawable as a square centred in the view, whose half-side zoomControler grows
 * or shrinks by 10 pixels with the D-pad up and down keys.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class Zoom extends View {
   private Drawable image;
   /**
    * Half the drawn side in pixels: 20 gives a 40-pixel square, which on a 200 by 100 view spans
    * 80,30 to 120,70.
    */
   private int zoomControler = 20;
   ImageButton img;
   ImageButton img1;
    public Zoom(Context context) {
        super(context);
        image = context.getResources().getDrawable(R.drawable.circle80);
        // The view must be focusable to receive the key events that change the size.
        setFocusable(true);
    }
  
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        image.setBounds(getWidth()/2-zoomControler, getHeight()/2-zoomControler, 
        getWidth()/2+zoomControler, getHeight()/2+zoomControler);
        image.draw(canvas);
    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if ( keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            zoomControler += 10;
        }
        if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            zoomControler -= 10;
        }

        // The floor of 10 keeps the square at least 20 pixels wide; there is no upper limit.
        if(zoomControler<10)
            zoomControler=10;

        // Redraws so the new bounds take effect.
        invalidate();
        // Only the up and down keys are consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            return true;
        return super.onKeyDown(keyCode, msg);
    }
}
