package com.cynorix.lazzus.support;

public class GeoMath {
	// Direction of the destination relative to the heading, as an hour on a clock face (12 is straight ahead).
	public static int clockHour(double latA, double lngA, double latB, double lngB, float heading) {
		float[] results = distanceAndBearings(latA, lngA, latB, lngB);

		final double distance = MathUtils.roundTo(results[0], 0);

		// Relative angle between the bearing and the heading. Negative values wrap into 0..360 so
		// the hour is never negative.
		float angle = results[1] - heading;

		if (angle < 0) {
			angle += 360;
		}

		// Each clock hour spans 30 degrees. For example, 95 / 30 = 3.17 rounds half up to 3, and
		// 350 / 30 = 11.67 rounds to 12.
		int hour = (int) MathUtils.roundTo(angle / 30, 0);

		// Angles under 15 degrees round to 0. They are reported as 12, the straight-ahead hour.
		hour = (hour == 0) ? 12 : hour;

		return hour;
	}

    /**
	 * Calculates the distance between two geographical points in metres on the WGS84 ellipsoid
	 * (iterative inverse solution) and the bearing at the start point.
	 *
	 * @param latFrom   latitude of the start point.
	 * @param lngFrom   longitude of the start point.
	 * @param latTo     latitude of the destination point.
	 * @param lngTo     longitude of the destination point.
	 *
	 * @return An array where <code>results[0]</code> is the distance and <code>results[1]</code> is the
	 * bearing at the start point in degrees, offset by 180.
	 */
	public static float[] distanceAndBearings(double latFrom, double lngFrom, double latTo, double lngTo) {
        final float results[] = new float[2];

		// 0.017453292519943295 converts degrees to radians
		double lngDelta = 0.017453292519943295 * lngTo - lngFrom * 0.017453292519943295;

		// Reduced latitudes; 0.9966487519298377 is 1 - flattening
		double reducedLatFrom = Math.atan(Math.tan(latFrom * 0.017453292519943295) * 0.9966487519298377);
		double reducedLatTo = Math.atan(0.9966487519298377 * Math.tan(latTo * 0.017453292519943295));

		double cosU1 = Math.cos(reducedLatFrom);
		double cosU2 = Math.cos(reducedLatTo);
		double sinU1 = Math.sin(reducedLatFrom);
		double sinU2 = Math.sin(reducedLatTo);
		double cosU1cosU2 = cosU1 * cosU2;
		double sinU1sinU2 = sinU1 * sinU2;

		double lambda = lngDelta;
		double sigma = 0.0;
		double deltaSigma = 0.0;
		double cosLambda = 0.0;
		double coefA = 0.0;
		double sinLambda = 0.0;

		// Iterate until the change of lambda becomes negligible
		int iteration = 0;
		// At most 20 iterations are run. If lambda has not settled by then, the values from the
		// last pass are used.
		while (iteration < 20) {
			cosLambda = Math.cos(lambda);
			sinLambda = Math.sin(lambda);

			double t1 = cosU2 * sinLambda;
			double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
			double sinSigma = Math.sqrt(t1 * t1 + t2 * t2);
			double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);

			double sinAlpha;
			// Coincident points give sinSigma 0. Setting sinAlpha to 0 avoids dividing by zero.
			if (sinSigma == 0.0) {
				sinAlpha = 0.0;
			} else {
				sinAlpha = cosU1cosU2 * sinLambda / sinSigma;
			}

			double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;

			double cos2SM;
			// cosSqAlpha is 0 for a path along the equator. cos2SM is set to 0 there instead of
			// dividing by it.
			if (cosSqAlpha == 0.0) {
				cos2SM = 0.0;
			} else {
				cos2SM = cosSigma - sinU1sinU2 * 2.0 / cosSqAlpha;
			}

			// 0.006736339914055783 is the second eccentricity squared
			double uSquared = 0.006736339914055783 * cosSqAlpha;
			coefA = uSquared / 16384.0 * (((320.0 - 175.0 * uSquared) * uSquared + -768.0) * uSquared + 4096.0) + 1.0;
			double coefB = uSquared / 1024.0 * (uSquared * ((74.0 - 47.0 * uSquared) * uSquared + -128.0) + 256.0);

			// 0.0033512480701623055 is the flattening
			double coefC = 0.0002094530043851441 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * 0.0033512480701623055 + 4.0);

			double cos2SMSq = cos2SM * cos2SM;
			deltaSigma = coefB * sinSigma * (cos2SM + coefB / 4.0
					* ((cos2SMSq * 2.0 + -1.0) * cosSigma - coefB / 6.0 * cos2SM * (sinSigma * 4.0 * sinSigma + -3.0) * (cos2SMSq * 4.0 + -3.0)));

			double lambdaNext = lngDelta + (1.0 - coefC) * 0.0033512480701623055 * sinAlpha
					* (sigma + sinSigma * coefC * (cos2SM + coefC * cosSigma * (2.0 * cos2SM * cos2SM + -1.0)));

			// The loop stops once the relative change of lambda drops below 1e-12.
			if (Math.abs((lambdaNext - lambda) / lambdaNext) < 1e-12) {
				break;
			}

			iteration++;
			lambda = lambdaNext;
		}

		// 6356752.3142 is the polar radius in metres
		results[0] = (float) (6356752.3142 * coefA * (sigma - deltaSigma));

		if (results.length > 1) {
			double cosU1sinU2 = cosU1 * sinU2;
			double initialBearing = (float) Math.atan2(cosU2 * sinLambda, cosU1sinU2 - sinU1 * cosU2 * cosLambda);
			// atan2 gives -180..180 degrees, so adding 180 stores a value in 0..360.
			// 57.29577951308232 converts radians to degrees.
			results[1] = (float) (initialBearing * 57.29577951308232) + 180.0F;

			if (results.length > 2) {
				double finalBearing = (float) Math.atan2(cosU1 * sinLambda, -sinU1 * cosU2 + cosU1sinU2 * cosLambda);
				results[2] = (float) (finalBearing * 57.29577951308232) + 180.0F;
			}
		}

        return results;
	}
}
