/*
 * Stand-in for Google Maps' SupportMapFragment: a fragment whose view draws the GoogleMap it
 * holds plainly (a light background with each marker as a dot and its title, placed by the Web
 * Mercator projection around the camera centre at the camera zoom; no map tiles) and that hands
 * that map to getMapAsync's callback on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new PlainMapView(inflater.getContext(), map);
        return map.view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static final class PlainMapView extends View {

        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        PlainMapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(232, 236, 224));
        }

        /** Web Mercator: world pixels of a point for a 256 dp world at zoom 0. */
        private double[] world(LatLng p) {
            double size = 256.0 * density * Math.pow(2, map.zoom);
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
            return new double[] {
                    (p.longitude + 180.0) / 360.0 * size,
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
        }

        private float[] screen(LatLng p) {
            double[] w = world(p);
            double[] c = world(map.target);
            return new float[] { (float) (w[0] - c[0]) + getWidth() / 2f, (float) (w[1] - c[1]) + getHeight() / 2f };
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Marker marker : map.markers) {
                float[] s = screen(marker.getPosition());
                paint.setColor(Color.rgb(211, 47, 47));
                canvas.drawCircle(s[0], s[1], 6 * density, paint);
                // A marker with a title shows that title above its dot at all times here, while
                // the real Google Maps shows a marker's title only in an info window after the
                // marker is tapped.
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), s[0], s[1] - 10 * density, paint);
                }
            }
        }

        /**
         * Only taps are handled, so drags and pinches move nothing here, while the real map pans
         * and zooms on those gestures by default.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Marker nearest = null;
                double best = 24 * density;
                for (Marker marker : map.markers) {
                    float[] s = screen(marker.getPosition());
                    double d = Math.hypot(s[0] - event.getX(), s[1] - event.getY());
                    if (d <= best) {
                        best = d;
                        nearest = marker;
                    }
                }
                if (nearest != null) {
                    map.onMarkerTapped(nearest);
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
