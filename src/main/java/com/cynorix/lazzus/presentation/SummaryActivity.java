/*
 * Summary screen that lists nearby or favourite points of interest around a location passed in by
 * the caller. onStart records an analytics screen view and reads the intent extras. It then loads
 * the list from PoiDatabaseHelper, shows it through the PoiSummary adapter and registers for
 * heading and location updates. onStop removes both listeners and stops tracking. Location updates
 * reload the results, and onInit speaks how many places are shown.
 */
package com.cynorix.lazzus.presentation;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.presentation.ui.PoiSummary;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.HeadingListener;
import com.cynorix.lazzus.service.LocationTracker;
import com.cynorix.lazzus.service.LocationUpdateListener;
import com.cynorix.lazzus.service.OrientationSensor;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.TrackerRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class SummaryActivity extends BaseActivity implements TextToSpeech.OnInitListener, LocationUpdateListener,
        HeadingListener {

    @Inject LocationTracker locationTracker;
    @Inject AppPreferences appState;
    @Inject RestService apiClient;
    @Inject TrackerRegistry analytics;
    @Inject PoiDatabaseHelper poiRepository;
    @Inject OrientationSensor sensorMonitor;
    @Inject TtsManager speaker;
    @Inject PoiSummary resultsAdapter;

    /**
     * Filled in onStart and, in favourites mode, again on location updates. refreshHeader reads
     * its size.
     */
    private List<Waypoint> pois = new ArrayList<>();

    /**
     * Set to null in onStart so the first location update always reloads. After each reload it
     * holds the last location stored in AppPreferences at that moment.
     */
    private Location lastLocation;
    private Location location;
    /**
     * In degrees. It starts from the "azimut" extra and is then replaced by each heading update.
     */
    private float azimuth;

    private boolean favouritesOnly;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    /**
     * Missing extras default to 0, so a caller that passes no coordinates gets a location at
     * latitude 0, longitude 0. "favourites" defaults to nearby mode.
     */
    private void readIntentExtras() {
        Intent callerIntent = getIntent();
        double latitude = callerIntent.getDoubleExtra("latitude", 0);
        double longitude = callerIntent.getDoubleExtra("longitude", 0);
        azimuth = callerIntent.getFloatExtra("azimut", 0);

        favouritesOnly = callerIntent.getBooleanExtra("favourites", false);

        location = new Location("ExploreActivity");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
    }

    @Override
    public void onHeadingChanged(float azimuthDegrees) {
        azimuth = azimuthDegrees;
    }

    public Location getLocation() {
        return location;
    }

    public float getAzimuth() {
        return azimuth;
    }

    /**
     * Speaks the count with priority 5. For example, favourites mode with 3 places speaks
     * showing_favourite formatted with 3, and an empty favourites list speaks no_favourites_found
     * instead.
     */
    public void refreshHeader() {
        if (favouritesOnly) {
            if (pois.isEmpty()) {
                speaker.speakWithPriority(getString(R.string.no_favourites_found), 5);
            }
            else
                speaker.speakWithPriority(getResources().getString(R.string.showing_favourite, pois.size()), 5);
        }
        else
            speaker.speakWithPriority(getResources().getString(R.string.showing_nearby, pois.size()), 5);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // Keeps the display on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onInit(int status) {
        refreshHeader();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;

        // Reloads when there is no previous reference, when nothing is stored, or when both
        // latitude and longitude differ from the stored location. For example, a previous (10, 20)
        // against a stored (10, 21) has equal latitudes, so there is no reload.
        if (lastLocation == null || appState.getLastLocation() == null ||
                (lastLocation.getLatitude() != appState.getLastLocation().getLatitude() &&
                        lastLocation.getLongitude() != appState.getLastLocation().getLongitude())) {
            if (!favouritesOnly) {
                // Nearby mode passes fresh results straight to the adapter.
                resultsAdapter.updatePois(poiRepository.getNearbyPoisForSummary(this.location.getLatitude(), this.location.getLongitude(), 100));
            }
            else {
                try {
                    pois = poiRepository.getPoisWithCategoryNames();
                }
                catch (ServiceException e) {
                    speaker.speak(getString(R.string.connection_error));
                }
            }
            lastLocation = appState.getLastLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {}

    @Override
    protected void onStart() {
        super.onStart();
        // Sends an analytics screen view each time the activity becomes visible.
        Tracker tracker = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
        tracker.setScreenName("Summary");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Cleared before the new extras are read so that the next location update reloads the
        // results.
        lastLocation = null;
        readIntentExtras();
        if (!favouritesOnly) {
            setTitle(R.string.nearby_places);
            pois = poiRepository.getNearbyPoisForSummary(location.getLatitude(), location.getLongitude(), 100);
        }
        else {
            setTitle(R.string.favourite_places);
            try {
                pois = poiRepository.getPoisWithCategoryNames();
            }
            catch (ServiceException e) {
                speaker.speak(getString(R.string.connection_error));
            }
        }

        resultsAdapter.show(pois);

        // Both listeners are registered after the list is shown, and tracking starts only now.
        // onStop reverses all three steps.
        sensorMonitor.addListener(this);
        locationTracker.addListener(this);
        locationTracker.startTracking();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    protected void onStop() {
        // Listeners are removed and tracking is stopped before super.onStop, mirroring the order
        // used in onStart.
        sensorMonitor.removeListener(this);
        locationTracker.removeListener(this);
        locationTracker.stopTracking();

        super.onStop();
    }
}
