/*
 * Computes the walker's vision field and classifies other positions against it. recalculate stores
 * the position, heading and map factor and rebuilds the three triangle points. locatePoint and
 * polarToPoint then measure from the stored position, so they reflect the last recalculate call.
 * Geographic distance and bearing come from GeoMath, and the inside test comes from MathUtils.
 */
package com.cynorix.lazzus.service.geo;

import com.cynorix.lazzus.support.GeoMath;
import com.cynorix.lazzus.support.MathUtils;

/**
 * The walker's vision field: a triangle from the walker to two corners at the field distance,
 * amplitude / 2 degrees either side of the azimuth. Points are screen offsets in pixels from the
 * walker (y growing downwards), metres * scale * factor, with north up; VisionFieldView turns
 * them by the azimuth so that the heading points up.
 */
public class Sector {

    private double latitude;
    private double longitude;
    private float azimuth;
    private int amplitude;
    private int distance;
    private float scale;
    /**
     * Starts at 1 so that the constructor's recalculate call applies no map scaling.
     */
    private float factor = 1;

    private Coordinate origin;
    private Coordinate leftCorner;
    private Coordinate rightCorner;

    public Sector(double latitude, double longitude, float azimuth, int amplitude, int distance, float scale) {
        this.amplitude = amplitude;
        this.distance = distance;
        this.scale = scale;
        recalculate(latitude, longitude, azimuth, factor);
    }

    /**
     * Moves the field to the walker's new position and heading. factor is the pixels per metre
     * of the map under the field, 1 without a map.
     */
    public void recalculate(double latitude, double longitude, float azimuth, float factor) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.azimuth = azimuth;
        this.factor = factor;

        origin = new Coordinate(0, 0);
        // Division by 2.0 keeps half degrees: amplitude 45 puts the corners 22.5 degrees either
        // side.
        leftCorner = toPoint(distance, azimuth - amplitude / 2.0);
        rightCorner = toPoint(distance, azimuth + amplitude / 2.0);
    }

    /**
     * -1 outside, 0 inside the field, 1 left and 2 right: within the field distance, outside its
     * amplitude but not behind the walker (at most 90 degrees off the heading), on that side.
     */
    public int locatePoint(double latitude, double longitude) {
        float[] results = GeoMath.distanceAndBearings(this.latitude, this.longitude, latitude, longitude);
        // distanceAndBearings adds 180 to the bearing
        double bearing = results[1] - 180;
        // The point is built in the same pixel space as the corners, so the triangle test compares
        // like with like.
        Coordinate point = toPoint(results[0], bearing);

        if (MathUtils.isPointInTriangle(point, new Coordinate[]{origin, leftCorner, rightCorner})) {
            return 0;
        }
        // Metres against metres: results[0] and distance are both unscaled.
        if (results[0] > distance) {
            return -1;
        }

        // Angle from the heading to the point, in -180..180
        double relative = ((bearing - azimuth) % 360 + 540) % 360 - 180;

        // Example: bearing 10 and azimuth 350 give relative 20. With amplitude 60 that is within
        // 30, so a point there that missed the triangle (beyond the chord between the corners)
        // returns -1.
        if (Math.abs(relative) <= amplitude / 2.0 || Math.abs(relative) > 90) {
            return -1;
        }
        // A negative relative means counter-clockwise of the heading: relative -45 with amplitude
        // 60 returns 1.
        return relative < 0 ? 1 : 2;
    }

    public Coordinate polarToPoint(double latitude, double longitude) {
        float[] results = GeoMath.distanceAndBearings(this.latitude, this.longitude, latitude, longitude);
        return toPoint(results[0], results[1] - 180);
    }

    private Coordinate toPoint(double meters, double bearing) {
        // Example: 50 m at scale 2 and factor 1 is 100 px. Bearing 0 gives (0, -100), up on
        // screen, and bearing 90 gives (100, 0).
        double pixels = meters * scale * factor;
        return new Coordinate(pixels * Math.sin(MathUtils.toRadians(bearing)),
                -pixels * Math.cos(MathUtils.toRadians(bearing)));
    }

    public Coordinate getOrigin() {
        return origin;
    }

    public Coordinate getLeftCorner() {
        return leftCorner;
    }

    public Coordinate getRightCorner() {
        return rightCorner;
    }

    /** Midpoint of the edge from the walker to the left corner. */
    public Coordinate getLeftEdgeMid() {
        return new Coordinate((origin.x + leftCorner.x) / 2, (origin.y + leftCorner.y) / 2);
    }

    /** Midpoint of the edge from the walker to the right corner. */
    public Coordinate getRightEdgeMid() {
        return new Coordinate((origin.x + rightCorner.x) / 2, (origin.y + rightCorner.y) / 2);
    }

    /** The field distance in metres. */
    public float getRadius() {
        return distance;
    }
}
