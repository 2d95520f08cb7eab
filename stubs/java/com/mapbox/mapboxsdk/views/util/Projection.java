// Stand-in for the map SDK's projection: screen pixels to latitude/longitude in web-mercator,
// 256-pixel tiles, around the view's centre.
package com.mapbox.mapboxsdk.views.util;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private static final double EARTH_RADIUS = 6378137.0;
    // Mercator metres per pixel at zoom 0.
    private static final double RESOLUTION_ZOOM_0 = 156543.03392;

    private final ILatLng center;
    private final float zoom;
    private final float orientation;
    private final int width;
    private final int height;

    public Projection(ILatLng center, float zoom, float orientation, int width, int height) {
        this.center = center;
        this.zoom = zoom;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    /**
     * The point under pixel (x, y) of the view. A mercator pixel spans
     * 156543.03392 * cos(lat) / 2^zoom metres of ground.
     */
    public ILatLng fromPixels(float x, float y) {
        double resolution = RESOLUTION_ZOOM_0 / Math.pow(2, zoom);
        double east = (x - width / 2.0) * resolution;
        double north = (height / 2.0 - y) * resolution;
        // The map is turned clockwise by the orientation, so a screen offset is turned back.
        double turn = Math.toRadians(-orientation);
        double worldEast = east * Math.cos(turn) + north * Math.sin(turn);
        double worldNorth = -east * Math.sin(turn) + north * Math.cos(turn);

        double mx = EARTH_RADIUS * Math.toRadians(center.getLongitude()) + worldEast;
        double my = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(center.getLatitude()) / 2)) + worldNorth;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / EARTH_RADIUS)) - Math.PI / 2);
        double lon = Math.toDegrees(mx / EARTH_RADIUS);
        return new LatLng(lat, lon);
    }
}
