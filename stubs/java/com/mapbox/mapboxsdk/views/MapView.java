// Stand-in for the map SDK's map view: keeps centre, zoom and orientation for its projection and
// draws only a plain background (no tiles).
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.util.Projection;

public class MapView extends View {

    private ILatLng center = new LatLng(0, 0);
    private float zoom;
    private float orientation;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public void setCenter(ILatLng center) {
        this.center = center;
        invalidate();
    }

    /** Degrees the map is turned clockwise on screen. */
    public void setMapOrientation(float degrees) {
        orientation = degrees;
        invalidate();
    }

    /** A snapshot of the current view state. */
    public Projection getProjection() {
        return new Projection(center, zoom, orientation, getWidth(), getHeight());
    }
}
