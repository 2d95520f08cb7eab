package com.cynorix.lazzus.support;

import com.cynorix.lazzus.service.geo.Coordinate;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    /**
     * Rounds the exact binary value of the double. For example, 2.675 is stored slightly below
     * itself and rounds to 2.67. NaN or infinity throws NumberFormatException.
     */
    public static double roundTo(double value, int decimalPlaces) {

        // Rounds half up to the given number of decimal places.
        if (decimalPlaces < 0) {
            throw new IllegalArgumentException();
        }

        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(decimalPlaces, RoundingMode.HALF_UP);

        return bigDecimal.doubleValue();
    }

	/**
	 * Points are plane coordinates, and only the first three vertices are read. Either winding
	 * works because the signs are compared with the full area. Points on
	 * an edge count as outside, and so does every point when the triangle has zero area.
	 */
	public static boolean isPointInTriangle(Coordinate point, Coordinate[] triangle) {
		Coordinate verticeA = triangle[0];
		Coordinate verticeB = triangle[1];
		Coordinate verticeC = triangle[2];

		/* Calculate area of the triangle */
		double area = (verticeA.x - verticeC.x) * (verticeB.y - verticeC.y) - (verticeA.y - verticeC.y) * (verticeB.x - verticeC.x);

		/*
		 * Calculate areas projected from the point to the vertices of the
		 * traingle
		 */
		double areaPAB = (verticeA.x - point.x) * (verticeB.y - point.y) - (verticeA.y - point.y) * (verticeB.x - point.x);
		double areaPBC = (verticeB.x - point.x) * (verticeC.y - point.y) - (verticeB.y - point.y) * (verticeC.x - point.x);
		double areaPCA = (verticeC.x - point.x) * (verticeA.y - point.y) - (verticeC.y - point.y) * (verticeA.x - point.x);

		/* Check sign of area! */
		return area > 0 && areaPAB > 0 && areaPBC > 0 && areaPCA > 0 || area < 0 && areaPAB < 0 && areaPBC < 0 && areaPCA < 0;

    }
}
