package com.cynorix.lazzus.service.geo;

/**
 * A pair of plane values. Sector fills it with screen offsets in pixels: latitude is x and
 * longitude is y, growing downwards.
 */
public class Coordinate {

    public double latitude;
    public double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
