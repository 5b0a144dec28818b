/*
 * Stand-in for the Google Maps SDK's SupportMapFragment (Play services, a map renderer and a
 * device service, none of which can be had here). It hands out one GoogleMap stand-in that keeps
 * what the app gives it; its view shows the markers' icons placed by their positions, no map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MarkerView(inflater.getContext());
    }

    /** Draws each marker's icon, the bounding box of all markers stretched over the view. */
    private class MarkerView extends View {

        MarkerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (Marker marker : map.getMarkers()) {
                minLat = Math.min(minLat, marker.getPosition().latitude);
                maxLat = Math.max(maxLat, marker.getPosition().latitude);
                minLng = Math.min(minLng, marker.getPosition().longitude);
                maxLng = Math.max(maxLng, marker.getPosition().longitude);
            }
            int pad = 48;
            double xScale = (getWidth() - 2 * pad) / Math.max(maxLng - minLng, 1e-6);
            double yScale = (getHeight() - 2 * pad) / Math.max(maxLat - minLat, 1e-6);
            for (Marker marker : map.getMarkers()) {
                float x = pad + (float) ((marker.getPosition().longitude - minLng) * xScale);
                float y = pad + (float) ((maxLat - marker.getPosition().latitude) * yScale);
                Bitmap icon = marker.getIcon().getBitmap();
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
            }
        }
    }
}
