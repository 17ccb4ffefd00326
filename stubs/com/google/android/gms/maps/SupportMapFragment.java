/*
 * Stand-in for Google Maps (Play services maps can't be had here): only what the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Shows a plain world map (longitude across, latitude down) with a dot for each marker. A tap on a
 * marker goes to the marker listener, a tap anywhere else to the map-click listener.
 */
public class SupportMapFragment extends Fragment {
    private static final float MARKER_RADIUS = 24f;
    private final GoogleMap map = new GoogleMap();

    /**
     * This stub always returns the same map, unlike the library, whose getMap can give null before
     * the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext());
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(170, 211, 223));
        }

        /**
         * This is a linear projection, not the library's Mercator; for example, longitude 0 lands
         * at half the width.
         */
        private float x(LatLng p) {
            return (float) ((p.longitude + 180) / 360 * getWidth());
        }

        private float y(LatLng p) {
            return (float) ((90 - p.latitude) / 180 * getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(Color.rgb(200, 30, 30));
            for (Marker marker : map.markers) {
                canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), MARKER_RADIUS / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            Marker nearest = null;
            double nearestDistance = MARKER_RADIUS;
            for (Marker marker : map.markers) {
                double distance = Math.hypot(x(marker.getPosition()) - event.getX(), y(marker.getPosition()) - event.getY());
                if (distance <= nearestDistance) {
                    nearest = marker;
                    nearestDistance = distance;
                }
            }
            if (nearest != null) {
                if (map.markerClickListener != null) {
                    // The returned boolean is ignored, so the library's default response to a
                    // false result never happens.
                    map.markerClickListener.onMarkerClick(nearest);
                }
            } else if (map.mapClickListener != null) {
                map.mapClickListener.onMapClick(new LatLng(
                        90 - 180.0 * event.getY() / getHeight(), -180 + 360.0 * event.getX() / getWidth()));
            }
            return true;
        }
    }
}
