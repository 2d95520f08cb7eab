/*
 * Turns a distance in metres into a localized plural string, in metres or, when the metric setting
 * is off, in yards. The settings field must be injected before formatDistance runs.
 */
package com.cynorix.lazzus.support;

import android.app.Application;
import android.content.Context;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.AppPreferences;

import javax.inject.Inject;

public class DistanceFormatter {
	@Inject
	AppPreferences settings;
	private Context context;

	public DistanceFormatter(Application context) {
		this.context = context;
	}

	public String formatDistance(double distance) {
		if (settings.getMetricSystemEnabled()) {
			return context.getResources()
					.getQuantityString(R.plurals.n_meters, (int) distance, (int) distance);
		}

		// For example, 100.7 m becomes 110.13 and is truncated to 110 yards; the metric branch
		// would give 100 meters.
		distance = distance * 1.09361;

		return context.getResources()
				.getQuantityString(R.plurals.n_yards, (int) distance, (int) distance);
	}
}
