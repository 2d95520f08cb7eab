package com.cynorix.lazzus.presentation.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityScope;
import com.cynorix.lazzus.presentation.SummaryActivity;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.GeoMath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Visible row text is only the waypoint name. The content description adds the clock hour and
 * distance for screen readers.
 */
@ActivityScope
public class SummaryAdapter extends SimpleAdapter {
	
	private ArrayList<HashMap<String, Waypoint>> pois = new ArrayList<>();
	private SummaryActivity activity;
	private final DistanceFormatter distanceFormatter;

	public SummaryAdapter(SummaryActivity context,
			ArrayList<HashMap<String, Waypoint>> data, int resource,
			String[] from, int[] to, DistanceFormatter distanceFormatter) {
		super(context, data, resource, from, to);
		this.activity = context;
		this.pois = data;
		this.distanceFormatter = distanceFormatter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// Every row map must hold a Waypoint under "poi". A missing key yields null and the next
		// line throws.
		Waypoint waypoint = pois.get(position).get("poi");
		
		// Only results[0] is used below, passed to the formatter as the distance.
		float[] results = GeoMath.distanceAndBearings(waypoint.getLatitude(), waypoint.getLongitude(), 
				activity.getLocation().getLatitude(),
				activity.getLocation().getLongitude());

		// Recomputed on every getView, so rebound rows follow the current location and azimuth.
		// hour is passed twice below: once to pick the plural form and once as the format
		// argument.
		int hour = GeoMath.clockHour(waypoint.getLatitude(), waypoint.getLongitude(), activity.getLocation().getLatitude(), activity.getLocation().getLongitude(), activity.getAzimuth());
		
		// we process the singular/plural form of the word "hour", and replace %d by the hour
		String hours = activity.getResources().getQuantityString(R.plurals.at_n_oclock, hour, hour);
		String contentDescription = waypoint.getName() + ", " + hours + ", " + distanceFormatter.formatDistance(results[0]);
		
		TextView text = view.findViewById(R.id.list_content);
		text.setText(waypoint.getName());
		text.setContentDescription(contentDescription);
		
		return view;
	}
}
