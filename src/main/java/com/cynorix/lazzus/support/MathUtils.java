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
	 * Latitude and longitude are treated as plane coordinates, and only the first three vertices
	 * are read. Either winding works because the signs are compared with the full area. Points on
	 * an edge count as outside, and so does every point when the triangle has zero area.
	 */
	public static boolean isPointInTriangle(Coordinate point, Coordinate[] triangle) {
		Coordinate verticeA = triangle[0];
		Coordinate verticeB = triangle[1];
		Coordinate verticeC = triangle[2];

		/* Calculate area of the triangle */
		double area = (verticeA.latitude - verticeC.latitude) * (verticeB.longitude - verticeC.longitude) - (verticeA.longitude - verticeC.longitude) * (verticeB.latitude - verticeC.latitude);

		/*
		 * Calculate areas projected from the point to the vertices of the
		 * traingle
		 */
		double areaPAB = (verticeA.latitude - point.latitude) * (verticeB.longitude - point.longitude) - (verticeA.longitude - point.longitude) * (verticeB.latitude - point.latitude);
		double areaPBC = (verticeB.latitude - point.latitude) * (verticeC.longitude - point.longitude) - (verticeB.longitude - point.longitude) * (verticeC.latitude - point.latitude);
		double areaPCA = (verticeC.latitude - point.latitude) * (verticeA.longitude - point.longitude) - (verticeC.longitude - point.longitude) * (verticeA.latitude - point.latitude);

		/* Check sign of area! */
		return area > 0 && areaPAB > 0 && areaPBC > 0 && areaPCA > 0 || area < 0 && areaPAB < 0 && areaPBC < 0 && areaPCA < 0;

    }
}
