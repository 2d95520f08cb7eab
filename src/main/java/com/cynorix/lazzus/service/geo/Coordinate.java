/*
 * Two public mutable doubles with no behaviour; holders read and change x and y directly.
 */
package com.cynorix.lazzus.service.geo;

/**
 * A pair of plane values. Sector fills it with screen offsets in pixels, y growing downwards.
 */
public class Coordinate {

    public double x;
    public double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
