/*
 * Builds the exploring-mode action list in an ExploreActivity's ListView and turns each tapped row
 * into an action: repeat the last POI, speak the current address, add a place, open filters,
 * nearby places or favourites, switch exploration mode, mute, or switch transport mode. populate
 * fills the rows from preferences and installs the click handler, and onItemSelected maps a row
 * position to an action with a switch. Both read preferences, ttsManager and distanceFormatter,
 * which ListViewCreatorMembersInjector sets after construction, so populate must run only after
 * injection. The row list and the switch must stay aligned. When continuous indication hides the
 * first row, onItemSelected adds one to the position to compensate.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.Geocoding;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Creates the exploring list [exploring mode]
 *
 */

public class ListViewCreator {

    /**
     * Package-private so ListViewCreatorMembersInjector can assign it; null until injected, like
     * preferences and ttsManager.
     */
    DistanceFormatter distanceFormatter;

    AppPreferences preferences;
    TtsManager ttsManager;
    private final Geocoder geocoder;
    private Activity activity;

    /**
     * Later code casts activity to ExploreActivity, so any other Activity is rejected here instead
     * of failing at the first click.
     */
    public ListViewCreator(Activity activity) {
        this.activity = activity;
        // Check the Activity
        if (!(activity instanceof ExploreActivity)) {
            throw new IllegalStateException("ListViewCreator can only be instantiated from ExploreActivity");
        }

        geocoder = new Geocoder(activity, Locale.getDefault());
    }

    @SuppressWarnings("ConstantConditions")
    private void speakCurrentAddress() {

        // This cast holds because the constructor accepted only an ExploreActivity.
        Location location = ((ExploreActivity) activity).getCurrentLocation();

        // With no location fix nothing more is spoken, so case 1 then announces only its heading.
        if (location != null) {
            String address = Geocoding.reverseGeocodeAddress(location.getLatitude(), location.getLongitude(), activity);

            // The use counter is incremented only when an address was actually found and spoken.
            if (address != null) {
                ttsManager.speakWithPriority(activity.getResources().getString(R.string.current_address_is) + " " + address, 6);
                preferences.incrementPoiMyLocationUses();
            } else {
                ttsManager.speakWithPriority(activity.getResources().getString(R.string.error_current_address), 3);
            }
        }
    }

    /**
     * Used as the Cancel handler; the button press alone closes the dialog, so nothing else is
     * needed.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
        // Ignore action
    }

    /**
     * Opens the add-POI form only after the user confirms the accuracy message; the dialog and
     * button arguments are not used.
     */
    private static void onAddConfirmed(AddPoiDialog addDialog, DialogInterface dialog, int which) {
        addDialog.showDialog();
    }

    /**
     * Handle selection of item in exploring list
     */
    private void onItemSelected(ExploreActivity explore, AddPoiDialog addDialog, GroupFilterDialog groupDialog, AdapterView parent, final View view, int position, long id) {

        String text = null;
        TextView textView = null;

        if (preferences.getContinuousIndication()) {
            // The "last POI" row is not listed in this mode, so positions are shifted to keep the
            // cases below aligned. For example, tapping the first row (position 0, "my position")
            // becomes case 1.
            position = position + 1; // Continuous indication is active. Move to next option
        }

        // Case 8 can occur only when populate added the transport row, that is, when automatic
        // transport is off.
        switch (position) {
            case 0: // Indicate the last visited POI
                // Before any POI was announced there is none to repeat.
                if (explore.getLastAnnouncedPoi() != null) {
                    explore.announcePoiDetails(explore.getLastAnnouncedPoi());
                }
                break;
            case 1: // Current address
                ttsManager.speakWithPriority(activity.getResources().getString(R.string.current_address), 6);
                speakCurrentAddress();
                break;
            case 2: // Add point of interest
                // Without a fix there is no place to add, as the summary rows answer.
                if (explore.getCurrentLocation() == null) {
                    ttsManager.speakWithPriority(explore.getString(R.string.gps_waiting), 5);
                    break;
                }
                // The dialog message includes the current fix accuracy formatted as a distance.
                // The same text is spoken below, so the user hears it without reading the dialog.
                new android.app.AlertDialog.Builder(explore)
                        .setTitle(R.string.add_place)
                        .setMessage(explore.getString(R.string.add_poi_dialog_message, distanceFormatter.formatDistance(explore.getCurrentLocation().getAccuracy())))
                        .setPositiveButton(R.string.add, (dialog, which) -> onAddConfirmed(addDialog, dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> ignoreDialog(dialog, which)).show();

                ttsManager.speakWithPriority(
                        explore.getString(R.string.add_poi_dialog_message, distanceFormatter.formatDistance(explore.getCurrentLocation().getAccuracy())),
                        4);

                break;
            case 3: // Apply filters
                ttsManager.clear();
                groupDialog.show();
                break;
            case 4: // Nearby places list
                ttsManager.clear();
                explore.endExploring();
                break;
            case 5: // Visit a favourite
                ttsManager.clear();
                explore.openFavouriteSummary();
                break;
            case 6: // Toggle exploration mode
                explore.toggleExplorationMode();
                // Relies on each row's root being a LinearLayout whose first child is the label
                // TextView, so the label can be rewritten in place.
                textView = (TextView) ((LinearLayout) view).getChildAt(0);
                // After the toggle, mode 1 offers the switch to 360 and any other mode offers the
                // switch to visual field. This mirrors the initial label chosen in populate.
                text = explore.getExplorationMode() == 1
                        ? activity.getString(R.string.activate_360_mode)
                        : activity.getString(R.string.activate_visualfield_mode);
                textView.setText(text);
                break;
            case 7: // Mute exploration
                explore.toggleMute();
                textView = (TextView) ((LinearLayout) view).getChildAt(0);
                text = explore.isMuted()
                        ? activity.getResources().getString(R.string.activate_exploring)
                        : activity.getResources().getString(R.string.mute_exploring);
                textView.setText(text);
                break;
            case 8: // Public transport mode if necessary
                final TextView title = (TextView) ((LinearLayout) view).getChildAt(0);
                // Flip the mode first, then relabel from the new state so the row offers the
                // opposite action.
                explore.setTransportMode(!explore.isTransportMode());
                title.setText(explore.isTransportMode() ? R.string.deactivate_transport_mode : R.string.activate_transport_mode);
                break;
        }
    }

    /**
     * Fills the exploring list and sets its click handler.
     */
    public void populate(GroupFilterDialog groupDialog, final AddPoiDialog addDialog) {
        ExploreActivity explore = (ExploreActivity) activity;

        ListView listView = explore.findViewById(R.id.lookingList);

        ArrayList<String> items = new ArrayList<>();
        // The row order below must match the switch cases in onItemSelected. When this first row
        // is left out, that method shifts positions by one.
        if (!preferences.getContinuousIndication()) { // If continuous indication is on, do not show this option
            items.add(activity.getResources().getString(R.string.action_indicate_last_poi));
        }
        items.add(activity.getResources().getString(R.string.action_my_position));
        items.add(activity.getResources().getString(R.string.add_place));
        items.add(activity.getResources().getString(R.string.apply_filters));
        items.add(activity.getResources().getString(R.string.nearby_places_list));
        items.add(activity.getString(R.string.favourite_places_list));
        // An exploring mode of 2 offers visual field; any other value offers 360.
        String textVisualField = preferences.getExploringMode() == 2
                ? activity.getResources().getString(R.string.activate_visualfield_mode)
                : activity.getResources().getString(R.string.activate_360_mode);
        items.add(textVisualField);
        items.add(activity.getResources().getString(R.string.mute_exploring));
        // The transport row exists only when automatic transport is off. If the default is on, the
        // activity starts in transport mode and the row offers to deactivate it.
        if (!preferences.getTransportAutomatic()) {
            if (preferences.getTransportDefault()) {
                explore.transportMode = true;
                items.add(activity.getString(R.string.deactivate_transport_mode));
            } else {
                items.add(activity.getString(R.string.activate_transport_mode));
            }
        }


        // Prepare the exploring list
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.common_list_item, R.id.list_content, items);
        // Each string goes into R.id.list_content inside R.layout.common_list_item, the layout the
        // click handler relies on to find the label.
        listView.setAdapter(adapter);

        // Set OnItemClickListener to the list
        listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(explore, addDialog, groupDialog, parent, view, position, id));
    }
}
