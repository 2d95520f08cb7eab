package com.cynorix.lazzus.presentation.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.POIDetailActivity;
import com.cynorix.lazzus.presentation.SummaryActivity;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.GeoMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UI component to display a list of POIs.
 *
 */
public class PoiSummary {

    DistanceFormatter distanceFormatter;
    AppPreferences preferences;
    TtsManager ttsManager;
    private SummaryAdapter adapter;
    private ArrayList<HashMap<String, Waypoint>> items;
    private ListView listView;
    private SummaryActivity activity;

    /**
     * Only a SummaryActivity is accepted, because the object needs its location, azimuth and
     * direction text.
     */
    public PoiSummary(Context context) {
        if (!(context instanceof SummaryActivity)) {
            throw new IllegalStateException("PoiSummary can only be instantiated from SummaryActivity");
        }

        activity = (SummaryActivity) context;
    }

    /**
     * Respond to a POI being clicked. Open the details Activity for the POI.
     */
    private void onPoiClicked(AdapterView parent, View view, int position, long id) {
        // Each row's map holds its waypoint under "poi", the same key updatePois uses.
        Waypoint poi = items.get(position).get("poi");

        // Contextual descriptions
        Location loc = activity.getLocation();
        // results[0] is taken as the distance between the POI and the current location.
        float[] results = GeoMath.distanceAndBearings(poi.getLatitude(), poi.getLongitude(), loc.getLatitude(), loc.getLongitude());

        String orientationStr = "";
        if (preferences.getOrientationActive()) {
            // Mode 1 gives a clock hour, and the plural form is chosen from that hour. Other modes
            // use the activity's direction description.
            if (preferences.getOrientationMode() == 1) {
                int hour = GeoMath.clockHour(poi.getLatitude(), poi.getLongitude(), loc.getLatitude(), loc.getLongitude(), activity.getAzimuth());
                orientationStr = activity.getResources().getQuantityString(R.plurals.at_n_oclock, hour, hour);
            } else
                orientationStr = activity.describeDirection(poi, activity.getLocation(), activity.getAzimuth());
            orientationStr += ", ";
        }

        String description = poi.getName() + ", " + orientationStr + distanceFormatter.formatDistance(results[0]);
        // Contextual descriptions End

        String spokenText = activity.getResources().getString(R.string.category) + " " + poi.getCategoryName() + ": " + description;

        // Prepare the tts content description
        view.setContentDescription(description);

        // Contextual tts
        ttsManager.speak(spokenText);

        Intent intent = new Intent(activity, POIDetailActivity.class);
        // The waypoint goes to the detail screen as an Intent extra.
        intent.putExtra("poi", poi);
        activity.startActivity(intent);
    }

    /**
     * Create the initial list of POIs and set the click listener.
     */
    public void show(List<Waypoint> pois) {
        // Find the ListView component
        listView = activity.findViewById(R.id.summaryList);

        // Add and array for new HashMap elements
        items = new ArrayList<>();

        // Populate it with initial data
        updatePois(pois);

        // Set the adapter
        adapter = new SummaryAdapter(activity, items, R.layout.common_list_item_left, new String[]{"title"}, new int[]{R.id.list_content}, distanceFormatter);
        listView.setAdapter(adapter);

        // Set the on click listener
        listView.setOnItemClickListener((parent, view, position, id) -> onPoiClicked(parent, view, position, id));
    }

    /**
     * Update the POI list.
     *
     * @param pois the new list of POIs
     */
    public void updatePois(List<Waypoint> pois) {
        // Clear all data from the adapter
        items.clear();

        // Add new data from the pois parameter
        for (int i = 0; i < pois.size(); i++) {
            // Each POI gets its own map, so rows never share state.
            HashMap<String, Waypoint> map = new HashMap<>();
            map.put("poi", pois.get(i));
            items.add(map);
        }

        // Notify the adapter that the data has changed
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
