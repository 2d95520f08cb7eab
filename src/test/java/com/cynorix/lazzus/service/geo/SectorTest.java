/*
 * Checks how Sector sorts points around a walker and where its corners land on screen. Test points
 * are placed by distance and compass bearing from a fixed position. Each locatePoint result is
 * then checked: 0 inside the field, 1 and 2 to its sides, -1 behind or out of reach.
 */
package com.cynorix.lazzus.service.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The vision field: 70 degrees and 15 m, drawn at 6.5 pixels per metre. */
public class SectorTest {
    private static final double LAT = 40.6567, LON = -4.7003;

    /** The point metres away from the walker at a compass bearing. */
    private static double[] at(double metres, double bearing) {
        double b = Math.toRadians(bearing);
        // The cosine gives the north share and the sine the east share, so 90 is due east; each
        // metre offset is divided by a fixed factor to give degrees.
        return new double[]{LAT + metres * Math.cos(b) / 111030, LON + metres * Math.sin(b) / 84350};
    }

    private static int locate(Sector field, double metres, double bearing) {
        double[] p = at(metres, bearing);
        return field.locatePoint(p[0], p[1]);
    }

    @Test
    public void locatesAheadLeftRightBehindAndFar() {
        Sector field = new Sector(LAT, LON, 90, 70, 15, 6.5f);
        // Heading 90 with a 70-degree field spans 55 to 125. So 100 gives 0, while 30 and 150 lie
        // 60 degrees off to the left and right and give 1 and 2.
        assertEquals(0, locate(field, 10, 100));
        assertEquals(1, locate(field, 10, 30));
        assertEquals(2, locate(field, 10, 150));
        // 200 is behind the walker, and 30 m lies past the 15 m reach.
        assertEquals(-1, locate(field, 10, 200));
        assertEquals(-1, locate(field, 30, 90));
        field.recalculate(LAT, LON, 270, 1);
        assertEquals(0, locate(field, 10, 270));
        assertEquals(-1, locate(field, 10, 100));
    }

    @Test
    public void screenPointsPutNorthUpAtScalePixelsPerMetre() {
        Sector field = new Sector(LAT, LON, 0, 70, 15, 6.5f);
        // Each corner is 15 × 6.5 = 97.5 pixels out, 35 degrees either side of north, with y
        // negative upwards.
        double corner = 15 * 6.5;
        assertPoint(-corner * Math.sin(Math.toRadians(35)), -corner * Math.cos(Math.toRadians(35)), field.getLeftCorner());
        assertPoint(corner * Math.sin(Math.toRadians(35)), -corner * Math.cos(Math.toRadians(35)), field.getRightCorner());
        double[] east = at(10, 90);
        field.recalculate(LAT, LON, 0, 2);
        // 130 = 10 m × 6.5 × 2, the 2 passed to recalculate above.
        assertPoint(130, 0, field.polarToPoint(east[0], east[1]));
        assertPoint(-corner * Math.sin(Math.toRadians(35)), -corner * Math.cos(Math.toRadians(35)), field.getLeftEdgeMid());
    }

    private static void assertPoint(double x, double y, Coordinate point) {
        // The 1.5-pixel tolerance absorbs the rough metre-to-degree factors.
        assertEquals(x, point.x, 1.5);
        assertEquals(y, point.y, 1.5);
    }
}
