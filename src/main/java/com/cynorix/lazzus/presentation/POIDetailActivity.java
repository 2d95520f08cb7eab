/*
 * Shows a point of interest with its name, category, reverse-geocoded address and favourite flag.
 * It lets the user navigate to it through an external app and delete custom entries. Navigation
 * and a confirmed deletion both finish the screen. Favourite changes and deletions are sent to
 * poiRepository first and then mirrored in poiStore.
 */
package com.cynorix.lazzus.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.ItemState;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.TrackerRegistry;


import org.json.JSONException;

/**
 * Shows one Waypoint passed as the "poi" extra.
 */
public class POIDetailActivity extends BaseActivity {

    TtsManager notifier;
    PoiDatabaseHelper poiStore;
    RestService poiRepository;
    AppPreferences preferences;
    TrackerRegistry analytics;

    @BindView(R.id.nameLabel) TextView nameLbl;
    @BindView(R.id.categoryLabel) TextView categoryLbl;
    @BindView(R.id.addressLabel) TextView addressLbl;
    @BindView(R.id.favouriteCB) CheckBox favouriteCB;
    @BindView(R.id.deleteButton) Button deleteButton;
    @BindView(R.id.navigateButton) Button navigateButton;

    private Waypoint poi;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    /**
     * Only delegates to showDeleteDialog.
     */
    void confirmDelete() {
        showDeleteDialog();
    }

    /**
     * Probes for any app that handles the Navigon start action.
     */
    public boolean hasNavigonApp() {
        Intent testIntent = new Intent("android.intent.action.navigon.START_PUBLIC");
        return testIntent.resolveActivity(getPackageManager()) != null;
    }

    /**
     * Counts as installed when the package manager knows the Google Maps package;
     * NameNotFoundException means it is absent.
     */
    public boolean hasGoogleMaps() {
        try {
            ApplicationInfo info = getPackageManager().
                    getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Outside touches do not close the dialog, so the user must choose a button. The confirmation
     * is also spoken, because the dialog text alone is not announced.
     */
    public void showDeleteDialog() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final String successMessage = getResources().getString(R.string.delete_poi_success);
        final String errorMessage = getResources().getString(R.string.delete_poi_error);
        final Activity activity = this;

        alertDialog.setTitle(getResources().getString(R.string.delete_poi_title));
        alertDialog.setMessage(getResources().getString(R.string.delete_poi_confirm));
        notifier.speak(getResources().getString(R.string.delete_poi_confirm));
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.accept),
                (dialog, which) -> this.onDeleteConfirmed(successMessage, activity, errorMessage, dialog, which));

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.cancel),
                (dialog, which) -> dismissDialog(alertDialog, dialog, which));


        alertDialog.show();
    }

    @OnClick(R.id.navigateButton)
    void navigate() {
        // Navigon takes precedence and receives the coordinates as floats.
        if (hasNavigonApp()) {
            Intent launchIntent = new Intent("android.intent.action.navigon.START_PUBLIC");
            launchIntent.putExtra("latitude", (float) poi.getLatitude());
            launchIntent.putExtra("longitude", (float) poi.getLongitude());
            startActivity(launchIntent);
            finish();
        } else {
            if (hasGoogleMaps()) {
                try {
                    // For example, latitude 40.4 and longitude -3.7 give
                    // "google.navigation:q=40.4,-3.7&mode=w".
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + poi.getLatitude() + "," + poi.getLongitude() + "&mode=w");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                    finish();
                    return;
                } catch (ActivityNotFoundException ex) {

                }
            }
            notifier.speak(getString(R.string.gmaps_not_installed));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);
        Tracker tracker = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
        tracker.setScreenName("POIDetail");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        Intent i = getIntent();
        // The delete button starts hidden and becomes visible only after the origin check below.
        poi = i.getParcelableExtra("poi");

        deleteButton.setVisibility(View.INVISIBLE);

        nameLbl.setText(poi.getName());
        categoryLbl.setText(poi.getCategoryName());
        // The address is resolved on this call from the coordinates, not read from the poi.
        String addr = com.cynorix.lazzus.support.Geocoding.reverseGeocodeAddress(poi.getLatitude(), poi.getLongitude(), this);
        addressLbl.setText(addr);
        favouriteCB.setChecked(poi.isFavorite());

        favouriteCB.setOnCheckedChangeListener((buttonView, isChecked) -> onFavouriteChanged(buttonView, isChecked));

        // Only entries whose origin is "LAZZUS", ignoring case, and whose id is not 1 can be
        // deleted.
        if (poi.getOrigin().compareToIgnoreCase("LAZZUS") == 0 && (poi.getId() != 1)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(view -> this.onDeleteClicked(view));
        }
    }

    private void onDeleteClicked(View ignored) {
        confirmDelete();
    }

    /**
     * The server is updated first. If it fails, the local store and the in-memory poi stay
     * unchanged and the checkbox is set back. Origin and origin id identify the entry.
     */
    private void onFavouriteChanged(CompoundButton compoundButton, boolean checked) {
        // The box set back after a failure matches the poi again: nothing to send.
        if (checked == poi.isFavorite()) {
            return;
        }
        // The request identifies the entry by origin and origin id, not by the local id.
        ItemState itemState = new ItemState();
        itemState.setOrigin(poi.getOrigin());
        itemState.setOriginId(poi.getOriginId());
        itemState.setFavorite(checked);
        try {
            poiRepository.setFavourite(itemState);

            poiStore.updatePoiFavourite(poi.getOrigin(), poi.getOriginId(), checked);
            poi.setFavorite(checked);
            notifier.speak(checked? getString(R.string.added_favourite): getString(R.string.removed_favourite));
        } catch (JSONException | ServiceException ignored) {
            notifier.speak(getString(R.string.connection_error));
            // Unchecking the box triggers this listener again, and the early return stops a second
            // request.
            compoundButton.setChecked(!checked);
        } catch (NetworkException ignored) {
            notifier.speak(getString(R.string.server_error));
            compoundButton.setChecked(!checked);
        }
    }

    private void onDeleteConfirmed(String success, Activity activity, String error, DialogInterface dialog, int which) {
        try {
            int result = poiRepository.deletePoi(poi);
            // Any non-negative result counts as success. The entry is then removed locally, the
            // poiDeleted preference is set and the screen closes.
            if (result >= 0) {
                poiStore.deleteCustomPoi(poi);
                preferences.setPoiDeleted(true);
                notifier.speak(success);
                activity.finish();
            } else {
                // A negative result keeps the screen and the local entry.
                notifier.speak(error);
            }
        } catch (ServiceException e) {
            notifier.speak(getString(R.string.connection_error));
        }
    }

    /**
     * Dismisses the dialog that was captured when the buttons were set up.
     */
    private static void dismissDialog(AlertDialog alertDialog, DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }
}
