/*
 * Drives a screen that speaks nearby points of interest and plays cue sounds as the user moves.
 * Once text-to-speech is ready, onInit resets state and starts either a Bluetooth receiver or the
 * location tracker, plus the compass, and then shows help or starts exploring, which waits for a
 * GPS fix. The first accepted fix builds the vision sector and starts two scheduler loops:
 * checkPoiProximity every 500 ms and refreshPois every 5 s, which syncs POIs, switches transport
 * mode by speed and watches for a lost fix. Location, azimuth, the POI lists and several flags are
 * shared between the UI thread and the pool threads.
 */
package com.cynorix.lazzus.presentation;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mapbox.mapboxsdk.views.MapView;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.presentation.ui.AddPoiDialog;
import com.cynorix.lazzus.presentation.ui.GroupFilterDialog;
import com.cynorix.lazzus.presentation.ui.HelpDialog;
import com.cynorix.lazzus.presentation.ui.ListViewCreator;
import com.cynorix.lazzus.presentation.ui.VisionFieldView;
import dagger.Lazy;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.BackgroundTask;
import com.cynorix.lazzus.service.BluetoothScanListener;
import com.cynorix.lazzus.service.BluetoothScanner;
import com.cynorix.lazzus.service.ExploringLifeService;
import com.cynorix.lazzus.service.HeadingListener;
import com.cynorix.lazzus.service.LocationTracker;
import com.cynorix.lazzus.service.LocationUpdateListener;
import com.cynorix.lazzus.service.OrientationSensor;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.Sector;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.Geocoding;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.GeoMath;
import com.cynorix.lazzus.support.TrackerRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;

public class ExploreActivity extends BaseActivity implements TextToSpeech.OnInitListener,
        BluetoothScanListener, LocationUpdateListener, HeadingListener {

    /**
     * When true, onLocationChanged announces the address with suburb roughly every 100 of travel;
     * refreshPois flips it automatically by speed when automatic transport is enabled.
     */
    public boolean transportMode;
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * Set to null by removeMap; enableMapMode dereferences it, so map mode must be enabled before
     * any removal.
     */
    @BindView(R.id.visionfieldView)
    VisionFieldView map = null;
    @BindView(R.id.explore_accuracy_textview)
    TextView accuracyTextView;
    @Inject
    AppPreferences settings;
    @Inject
    PoiDatabaseHelper poiRepository;
    @Inject
    LocationTracker locationTracker;
    @Inject
    OrientationSensor orientationSensor;
    @Inject
    BackgroundTask backgroundTask;
    /**
     * Created on first get(), which only happens when a Bluetooth device id is configured and
     * marked active.
     */
    @Inject
    Lazy<BluetoothScanner> bluetoothScanner;
    @Inject
    TtsManager announcer;
    @Inject
    HelpDialog helpDialog;
    @Inject
    ListViewCreator listViewCreator;
    @Inject
    AddPoiDialog addPoiDialog;
    @Inject
    GroupFilterDialog groupFilterDialog;
    @Inject
    DistanceFormatter distanceFormatter;
    @Inject
    TrackerRegistry analyticsTrackers;
    private Intent serviceIntent;
    /**
     * Null until the first accepted fix reaches onGpsFixAcquired; the proximity loop and
     * updateVisionField read it after that.
     */
    private Sector visionField;
    private boolean suspended = false;
    /**
     * currentLocation is null whenever there is no usable fix; lastLocation is the last update
     * received even if rejected; lastPoiSyncLocation set to null makes the next refresh query
     * poisToCheck again.
     */
    private Location currentLocation, lastLocation, lastSyncLocation, lastPoiSyncLocation;
    private float azimuth;
    private String customPoiText = "";
    /**
     * Runs the proximity loop, the refresh loop, the GPS-wait warning and the device-connect
     * timeout; onDestroy shuts it down with shutdownNow.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);
    private ScheduledFuture<?> visionTask, poiCheckTask, gpsWaitTask, connectTimeoutFuture;
    /**
     * pois holds the result of the last repository sync; poisToCheck is the list the proximity
     * loop walks, and refreshPois replaces its reference instead of editing it in place.
     */
    private List<Waypoint> pois = new ArrayList<>();
    private List<Waypoint> poisToCheck = new ArrayList<>();
    // Written by the proximity pass and the refresh pass, which run on different pool threads.
    private List<Waypoint> announcedPois = new CopyOnWriteArrayList<>();
    private boolean mapEnabled = false, addPoiPending = false, showingHelp = false, muted = false, wasMuted = false, deviceConnected = false;
    private ProgressDialog gpsDialog, syncDialog;
    /**
     * Metres accumulated since the last address announcement, one counter for walking and one for
     * transport mode.
     */
    private float walkedDistance, transportDistance;
    /**
     * Last spoken place names, kept per mode so the same address is not repeated.
     */
    private String lastPlaceName, lastTransportPlaceName;
    private SoundPool soundPool;
    private int soundLeftId, soundRightId, soundCenterId, soundFirstId;
    /**
     * pendingPoi is submitted on the next refresh pass; lastAnnouncedPoi is the last POI found
     * inside the field, whether or not it was spoken.
     */
    private Waypoint pendingPoi = null, lastAnnouncedPoi = null;
    /**
     * lastLocationTimeMillis tracks any update, lastFixTimeMillis only accepted fixes;
     * checkLocationTimeout compares each against its own limit.
     */
    private long lastLocationTimeMillis, lastFixTimeMillis;
    /**
     * Ring buffer of the last 10 accepted fixes after the first; historyIndex is the next slot to
     * write, which is also the oldest entry once the buffer is full.
     */
    private Location[] locationHistory = new Location[10];
    private int historyIndex = 0;
    /**
     * Reset after each warning, so the GPS warning repeats about every 40 seconds while no fix
     * arrives.
     */
    private long gpsWaitStartMillis = 0;
    private boolean forceSync = false;
    /**
     * Mode 1 tests POIs against the sector; any other value tests distance only, in every
     * direction.
     */
    private int explorationMode = 1;
    /**
     * True during a sync pass; the proximity loop skips its work while it is set.
     */
    private boolean syncing = false;
    private long lastEventMillis = 0;

    private void connectDevice() {
        // The same condition in onDestroy decides whether to disconnect, so the lazy scanner is
        // only created in this branch.
        if (!settings.getBluetoothDeviceId().isEmpty() && settings.getBluetoothDeviceActive()) {
            bluetoothScanner.get().setCallback(this);
            bluetoothScanner.get().start();
            // In this branch locations come from onReading, and the location tracker is not
            // started.
            bluetoothScanner.get().scanAndConnect(settings.getBluetoothDeviceId());
            announcer.speakWithPriority(getString(R.string.connecting_device), 5);
            // After 30 seconds onDeviceConnectTimeout ends the activity unless onConnected has set
            // deviceConnected by then.
            connectTimeoutFuture = scheduler.schedule(this::onDeviceConnectTimeout, 30L, TimeUnit.SECONDS);
        } else {
            locationTracker.addListener(this);
            locationTracker.startTracking();
        }
        // The compass runs in both branches and feeds onHeadingChanged.
        orientationSensor.addListener(this);
        orientationSensor.start();
    }

    private void waitForGps() {
        // Without location support the activity closes with result -2.
        if (!locationTracker.isSupported()) {
            setResult(-2);
            finish();
        } else if (!settings.getAccountCancelled() && (settings.getStartLazzus() == 0
                || settings.getStopLazzus() == 0
                || currentLocation == null)
                && (gpsDialog == null || !gpsDialog.isShowing()) && !isFinishing()) {
            // The dialog is shown only if the account is not cancelled, start or stop from
            // settings is zero or there is no fix, and no GPS dialog is already up.
            gpsWaitStartMillis = System.currentTimeMillis();
            // Ticks every second from now; checkGpsTimeout decides when a spoken warning is due.
            gpsWaitTask = scheduler.scheduleAtFixedRate(this::checkGpsTimeout, 0, 1000, TimeUnit.MILLISECONDS);
            gpsDialog = ProgressDialog.show(this, getResources().getString(R.string.starting_lazzus),
                    getResources().getString(R.string.gps_waiting), true);
            gpsDialog.setCancelable(true);
            // Cancelling the wait ends the activity.
            gpsDialog.setOnCancelListener(this::onGpsDialogCancel);
            if (announcer != null) {
                announcer.speakWithPriority(getResources().getString(R.string.gps_waiting), 3);
            }
        }
    }

    private void stopTracking() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        locationTracker.stopTracking();
        locationTracker.removeListener(this);
        orientationSensor.stop();
        orientationSensor.removeListener(this);
    }

    /**
     * Called from onLocationChanged right after currentLocation is set from the first accepted
     * fix, or from the first one after a loss.
     */
    private void onGpsFixAcquired() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        gpsDialog = null;
        if (announcer != null) {
            announcer.speakWithPriority(getString(R.string.gps_signal_obtained), 5);
        }
        // The sync dialog is posted to the UI thread; refreshPois dismisses it after its first
        // pass.
        runOnUiThread(this::showSyncDialog);
        visionField = new Sector(currentLocation.getLatitude(), currentLocation.getLongitude(), azimuth,
                settings.getVisualFieldAmplitude(), settings.getVisualFieldDistance(), settings.getVisualFieldScale());
        // The declination at the fix is passed to the sensor as an offset, which turns magnetic
        // compass headings into true-north headings for the sector.
        float declination = new GeomagneticField((float) currentLocation.getLatitude(),
                (float) currentLocation.getLongitude(),
                (float) currentLocation.getAltitude(), System.currentTimeMillis()).getDeclination();
        orientationSensor.setAzimuthOffset(declination);
        if (gpsWaitTask != null) {
            gpsWaitTask.cancel(true);
        }
        // Old loops are cancelled before rescheduling, so a fix regained after a loss does not
        // leave two copies of each loop running.
        if (visionTask != null && !visionTask.isCancelled() && !visionTask.isDone()) {
            visionTask.cancel(true);
        }
        // The proximity loop may be cancelled with interruption; the refresh loop below is
        // cancelled without it, so a sync already running can finish.
        visionTask = scheduler.scheduleAtFixedRate(this::checkPoiProximity, 0, 500L, TimeUnit.MILLISECONDS);
        if (poiCheckTask != null && !poiCheckTask.isCancelled() && !poiCheckTask.isDone()) {
            poiCheckTask.cancel(false);
        }
        poiCheckTask = scheduler.scheduleAtFixedRate(this::refreshPois, 0, 5000L, TimeUnit.MILLISECONDS);
        // The background service starts only once per activity; stopTracking stops it.
        if (serviceIntent == null) {
            serviceIntent = new Intent(getBaseContext(), ExploringLifeService.class);
            startService(serviceIntent);
        }
        settings.recordLazzusStart();
    }

    private void initSounds() {
        // The pool exists only when sounds are active; the play methods are reached only through
        // notifyPoiProximity, which checks the same setting.
        if (settings.getSoundsActive()) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundLeftId = soundPool.load(this, R.raw.left, 1);
            soundRightId = soundPool.load(this, R.raw.right, 1);
            soundCenterId = soundPool.load(this, R.raw.center, 1);
            soundFirstId = soundPool.load(this, R.raw.first, 1);
        }
    }

    private void populateExploringList() {
        listViewCreator.populate(groupFilterDialog, addPoiDialog);
    }

    private void checkGpsTimeout() {
        // With the wait starting at t=0 and ticks every second, the first warning comes at the
        // tick after 40 s, and the next about 40 s after that.
        if (System.currentTimeMillis() - gpsWaitStartMillis > 40000 && currentLocation == null) {
            announcer.speakWithPriority(getString(R.string.gps_wait_warning), 3);
            gpsWaitStartMillis = System.currentTimeMillis();
        }
    }

    private void checkPoiProximity() {
        if (!suspended && !syncing) {
            // Each POI gets a proximity code: in mode 1 the sector result, otherwise 0 within the
            // visual-field distance and -1 beyond it.
            for (Waypoint poi : poisToCheck) {
                int proximity = -1;
                if (explorationMode == 1) {
                    proximity = visionField.locatePoint(poi.getLatitude(), poi.getLongitude());
                } else if (GeoMath.distanceAndBearings(poi.getLatitude(), poi.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude())[0] <= settings.getVisualFieldDistance()) {
                    proximity = 0;
                }
                if (settings.getSoundsActive()) {
                    notifyPoiProximity(proximity, poi);
                }
                if (proximity == 0) {
                    // A POI is spoken the first time it is inside, marked by lastAnnouncedMillis
                    // of 0, or again while still inside if it left since its last announcement,
                    // continuous indication is on and 8 s have passed. For example, spoken at t=10
                    // s, out and back in at t=15 s, it is spoken again at the 500 ms tick at or
                    // after t=18 s.
                    if (poi.getLastAnnouncedMillis() == 0 || (poi.isReannounceable()
                            && settings.getContinuousIndication()
                            && System.currentTimeMillis() >= poi.getLastAnnouncedMillis() + 8000)) {
                        // announcePoiDetails returns early when muted, but the POI is still marked
                        // as announced and recorded as visualized.
                        announcePoiDetails(poi);
                        poi.setReannounceable(false);
                        announcedPois.add(poi);
                        poiRepository.insertVisualizedPoi(poi.getId(), poi.getOrigin(), poi.getOriginId());
                        poi.setLastAnnouncedMillis(System.currentTimeMillis());
                    }
                    lastAnnouncedPoi = poi;
                } else {
                    // Leaving the field re-arms the POI and drops it from announcedPois, which
                    // refreshPois uses after a sync.
                    poi.setReannounceable(true);
                    announcedPois.remove(poi);
                }
            }
        }
    }

    /**
     * Runs every 5 s on a pool thread and reads currentLocation, so checkLocationTimeout cancels
     * it once the fix is cleared.
     */
    private void refreshPois() {
        if (!locationTracker.isSupported()) {
            return;
        }
        if (settings.getAccountCancelled()) {
            finish();
        } else {
            // Groups and categories are fetched only while their loaded flags are unset; onDestroy
            // clears the groups flag for the next session.
            if (!settings.getGroupsLoaded()) {
                poiRepository.fetchGroups();
            }
            if (!settings.getCategoriesLoaded()) {
                poiRepository.fetchCategories();
            }
            if (settings.getActiveFilters().equals("")) {
                poiRepository.saveFilteredGroups();
            }
            lastSyncLocation = settings.getLastLocation();
            double traverse = 0;
            if (lastSyncLocation != null) {
                traverse = GeoMath.distanceAndBearings(lastSyncLocation.getLatitude(), lastSyncLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude())[0];
            }
            int currentSpeed = computeSpeed();
            // Sync when no earlier sync location is stored, a custom POI is pending, or the
            // distance from the last sync exceeds 80 minus the visual-field distance while speed
            // is under 25 km/h. With a field distance of 30 the limit is 50, so 60 at 10 km/h
            // syncs but 60 at 30 km/h does not.
            if (lastSyncLocation == null || addPoiPending || (traverse > (80 - settings.getVisualFieldDistance()) && currentSpeed < 25)) {
                Log.d(getLocalClassName(), "getSyncChecker --> synchronizing pois!");
                // Set before the slow sync work so the proximity loop pauses until the end of this
                // pass.
                syncing = true;
                if (addPoiPending) {
                    submitCustomPoi();
                }
                boolean result = poiRepository.syncPois(currentLocation.getLatitude(), currentLocation.getLongitude());
                pois = poiRepository.getNearbyPois(currentLocation.getLatitude(), currentLocation.getLongitude());
                // The error is spoken only when the sync failed and nothing is cached nearby
                // either.
                if (!result && pois.isEmpty()) {
                    announcer.speakWithPriority(getString(R.string.sync_error), 3);
                }
                poisToCheck = pois;
                Log.d(getLocalClassName(), "cloudSync, pois: " + pois.size());
                // Clearing this makes the block below re-query poisToCheck in this same pass.
                lastPoiSyncLocation = null;
                settings.saveLastLocation(currentLocation);
            }
            if (settings.getTransportAutomatic()) {
                // Under 25 km/h means walking and 25 or more means transport; setTransportMode is
                // called only on a change, so the announcement is not repeated every 5 s.
                if (currentSpeed < 25) {
                    if (transportMode) {
                        setTransportMode(false);
                    }
                } else {
                    if (!transportMode) {
                        setTransportMode(true);
                    }
                }
            }
            Log.d(getLocalClassName(), "Im gonna call hideWaitDialog!");
            hideWaitDialog();
            // poisToCheck is re-queried within 90 after a sync, a deletion or a forced request;
            // the spoken count is skipped when the re-query came from a deletion.
            if (forceSync || settings.getPoiDeleted() || lastPoiSyncLocation == null) {
                forceSync = false;
                poisToCheck = getPoisAround(90);
                lastPoiSyncLocation = currentLocation;
                Log.d(getLocalClassName(), "poisToCheck: " + poisToCheck.size());
                if (!settings.getPoiDeleted()) {
                    announcer.speakWithPriority(getString(R.string.showing_points_of_interest,
                            poisToCheck.size()), 9);
                }
                settings.setPoiDeleted(false);
            }
            if (syncing) {
                // POIs already announced before the sync are not announced again right away
                for (Waypoint poiToAnnounce : announcedPois) {
                    for (Waypoint visiblePoi : poisToCheck) {
                        // Entries are matched by origin and origin id, ignoring case, not by
                        // object identity. A lastAnnouncedMillis of 1000 is non-zero, so
                        // checkPoiProximity treats the POI as already spoken and stays silent
                        // until it leaves and re-enters.
                        if (visiblePoi.getOrigin().compareToIgnoreCase(poiToAnnounce.getOrigin()) == 0
                                && visiblePoi.getOriginId().compareToIgnoreCase(poiToAnnounce.getOriginId()) == 0) {
                            visiblePoi.setReannounceable(false);
                            visiblePoi.setLastAnnouncedMillis(1000);
                        }
                    }
                }
                announcedPois.clear();
                syncing = false;
            }
            // The timeout check touches dialogs, so it is posted to the UI thread.
            runOnUiThread(this::checkLocationTimeout);
        }
    }

    /**
     * Runs on a pool thread inside a sync pass, before syncPois, so the sync that follows can
     * include the new POI.
     */
    private void submitCustomPoi() {
        try {
            // A non-negative result from submitPoi counts as success.
            if (poiRepository.submitPoi(pendingPoi) >= 0) {
                announcer.speakWithPriority(getResources().getString(R.string.add_poi_success), 5);
            } else {
                announcer.speakWithPriority(getResources().getString(R.string.add_poi_error), 3);
            }
        } catch (ServiceException e) {
            announcer.speakWithPriority(getResources().getString(R.string.connection_error), 3);
        }
        // Cleared after success, failure or ServiceException alike, so a failed submission is not
        // retried.
        addPoiPending = false;
    }

    private void updateVisionField() {
        float factor;
        if (mapEnabled) {
            Display d = getWindowManager().getDefaultDisplay();
            Point mapSize = new Point();
            d.getSize(mapSize);
            // The pixel at the top centre of the screen is projected to a map point; its distance
            // from the user is how far half the screen height reaches on the map.
            com.mapbox.mapboxsdk.api.ILatLng mapPoint = mapView.getProjection().fromPixels(mapSize.x / 2, 0);
            float[] mapDimension = GeoMath.distanceAndBearings(mapPoint.getLatitude(), mapPoint.getLongitude(),
                    currentLocation.getLatitude(), currentLocation.getLongitude());
            // Pixels per unit of distance: a 1920-pixel-tall screen whose top edge lies 120 away
            // gives 960 / 120 = 8. mapSize.y / 2 is integer division.
            factor = (mapSize.y / 2) / mapDimension[0];
        } else {
            factor = 1;
        }
        // Without the map the factor is 1 and the sector keeps its own scale.
        visionField.recalculate(currentLocation.getLatitude(), currentLocation.getLongitude(),
                azimuth, factor);
    }

    private void showSyncDialog() {
        Log.d(getLocalClassName(), "showSynchronizingDialog");
        if (locationTracker.isSupported() && !settings.getAccountCancelled() && !isFinishing()) {
            syncDialog = null;
            Log.d(getLocalClassName(), "waitDialog not exists: creating");
            // Not cancellable, so it stays up until dismissSyncDialog runs after the refresh pass.
            syncDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.synchronizing),
                    getResources().getString(R.string.synchronizing), true);
            syncDialog.setCancelable(false);
        }
    }

    private void hideWaitDialog() {
        Log.d(getLocalClassName(), "hideWaitDialog - waitDialog isNull -> " + String.valueOf(syncDialog == null));
        // refreshPois runs on a pool thread, so the dismissal is posted to the UI thread.
        runOnUiThread(this::dismissSyncDialog);
    }

    // Average speed in km/h over the ring buffer of recent location fixes
    private int computeSpeed() {
        int speed = 0;
        // Returns 0 until all 10 slots are filled, which takes 10 accepted fixes after the first.
        if (locationHistory[locationHistory.length - 1] != null) {
            int index = historyIndex;
            double totalDistance = 0;
            // Walks the 9 consecutive pairs from the oldest slot (historyIndex) around to the
            // newest and sums their distances.
            for (int i = 0; i < locationHistory.length - 1; i++) {
                int nextIndex;
                if (index == locationHistory.length - 1) {
                    nextIndex = 0;
                } else {
                    nextIndex = index + 1;
                }
                totalDistance += locationHistory[index].distanceTo(locationHistory[nextIndex]);
                index = nextIndex;
            }
            // The newest entry sits just before historyIndex, wrapping to slot 9 when historyIndex
            // is 0.
            long elapsedMillis = locationHistory[(historyIndex == 0 ? locationHistory.length : historyIndex) - 1].getTime()
                    - locationHistory[historyIndex].getTime();
            Log.d(getLocalClassName(), "Millis:" + elapsedMillis);
            Log.d(getLocalClassName(), "Distance:" + totalDistance);
            double seconds = elapsedMillis / 1000.0F;
            // From metres per second to km/h: 9 segments of 5 m over 9 s give 45 / 9 * 3.6 = 18
            // km/h.
            speed = (int) (totalDistance / seconds * 3.6);
        }
        Log.d(getLocalClassName(), "Speed: " + speed + " km/h");
        return speed;
    }

    private void checkLocationTimeout() {
        if (lastLocation != null) {
            // No update of any kind for more than 60 s counts as lost. The cast truncates, so 60.9
            // s still counts as 60.
            if ((int) ((System.currentTimeMillis() - lastLocationTimeMillis) / 1000) > 60) {
                currentLocation = null;
                if (poiCheckTask != null) {
                    // refreshPois and checkPoiProximity read currentLocation, so they are stopped
                    // until a new fix restarts them.
                    poiCheckTask.cancel(false);
                    visionTask.cancel(false);
                }
                waitForGps();
                if (this.announcer != null) {
                    announcer.speakWithPriority(getString(R.string.gps_lost_waiting), 5);
                } else {
                    return;
                }
            } else if (currentLocation != null
                    && (int) ((System.currentTimeMillis() - lastFixTimeMillis) / 1000) > 90) {
                // Clearing the fix makes the next accepted update go through onGpsFixAcquired
                // again, which rebuilds the sector and restarts both loops.
                currentLocation = null;
                if (poiCheckTask != null) {
                    poiCheckTask.cancel(false);
                    visionTask.cancel(false);
                }
                waitForGps();
                if (this.announcer != null) {
                    announcer.speakWithPriority(getString(R.string.gps_inaccurate_waiting), 5);
                } else {
                    return;
                }
            }
        }
    }

    private void dismissSyncDialog() {
        if (syncDialog != null && locationTracker.isSupported() && syncDialog.isShowing()) {
            Log.d(getLocalClassName(), "waitDialog exists: dismiss");
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    private void onDeviceConnectTimeout() {
        // deviceConnected is set by onConnected; a device that connected in time leaves the
        // activity running.
        if (!deviceConnected) {
            announcer.speakWithPriority(getString(R.string.could_not_connect_device), 5);
            // The activity closes 5 s after the message is queued, which leaves time for it to be
            // spoken.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            }, 5000);
        }
    }

    // prox: -1 outside, 0 inside, 1 left, 2 right
    private void notifyPoiProximity(int prox, Waypoint poi) {
        // Mode 2 plays no cue sounds; only spoken announcements mark POIs there.
        if (!muted && explorationMode != 2) {
            if (prox >= 0) {
                // The side cue plays once per entry into the field and is re-armed only when the
                // POI is outside (prox -1).
                if (!poi.isSideSoundPlayed() && settings.getSideSoundsActive()) {
                    if (prox == 1) {
                        playLeftSound();
                    } else if (prox == 2) {
                        playRightSound();
                    }
                    poi.setSideSoundPlayed(true);
                }
                // The first-entry cue plays once for each POI object and is never re-armed here;
                // the return skips the centre cue on that tick.
                if (!poi.isFirstSoundPlayed() && prox == 0) {
                    playFirstSound();
                    poi.setFirstSoundPlayed(true);
                    return;
                }
                // The centre cue needs 8 s since the last spoken announcement, which
                // checkPoiProximity sets when the POI first enters.
                if (!poi.isCenterSoundPlayed() && prox == 0
                        && System.currentTimeMillis() >= poi.getLastAnnouncedMillis() + 8000) {
                    playCenterSound();
                    poi.setCenterSoundPlayed(true);
                    return;
                }
                // A POI staying in the centre returns here, so its centre flag is not reset on
                // each 500 ms tick.
                if (prox <= 0) {
                    return;
                }
            } else {
                poi.setSideSoundPlayed(false);
            }
            // Reached for side positions and for outside, which re-arms the centre cue. A POI
            // moving from centre to right plays no new side cue, because its side flag is still
            // set from entry.
            poi.setCenterSoundPlayed(false);
        }
    }

    @Override
    public void inject(ActivityInjector injector) {
        // Fills the @Inject fields of this activity through the injector.
        injector.inject(this);
    }

    private void onGpsDialogCancel(DialogInterface di) {
        finish();
    }

    @Override
    public void onDevicesFound(List<String> devices) {
    }

    private void dispatchLocation(Location location) {
        // Bluetooth readings take the same path as location-tracker updates.
        onLocationChanged(location);
    }

    private void rotateMap(float azimuth) {
        if (mapEnabled) {
            // Zoom and centre are set again on each heading change, not only on new fixes.
            mapView.setZoom(19.5F);
            mapView.setCenter(new com.mapbox.mapboxsdk.geometry.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            // The map is turned by the negative azimuth, so the direction the user faces points up
            // on screen.
            mapView.setMapOrientation(-azimuth);
        }
    }

    private void announceAddress(boolean suburbs) {
        // Element 0 is treated as the street and element 1 as the suburb; either may be null.
        String[] addressItems = Geocoding.reverseGeocodeStreet(currentLocation.getLatitude(), currentLocation.getLongitude(), this);
        String address = addressItems[0];
        String suburb = addressItems[1];
        if (suburbs) {
            String fullAddress = null;
            if (address != null) {
                fullAddress = address + (suburb != null ? " " + suburb : "");
            }
            // Comparison ignores case, so a change only in letter case is not spoken again; with
            // no address nothing is spoken.
            if (fullAddress != null && (lastTransportPlaceName == null
                    || !lastTransportPlaceName.equalsIgnoreCase(fullAddress))) {
                lastTransportPlaceName = fullAddress;
                announcer.speakWithPriority(getString(R.string.you_are_in) + " " + fullAddress, 8);
            }
        } else if (address != null && (lastPlaceName == null
                || !lastPlaceName.equalsIgnoreCase(address))) {
            lastPlaceName = address;
            announcer.speakWithPriority(getString(R.string.you_are_in) + " " + address, 8);
        }
    }

    private void openSummary(boolean favourites) {
        if (currentLocation != null) {
            // The current mute state is saved so onStart can restore it when the user returns from
            // the summary.
            wasMuted = muted;
            muted = true;
            Intent intent = new Intent(this, SummaryActivity.class);
            intent.putExtra("latitude", currentLocation.getLatitude());
            intent.putExtra("longitude", currentLocation.getLongitude());
            // The extra keys are read by SummaryActivity by name, including the spelling "azimut".
            intent.putExtra("azimut", azimuth);
            intent.putExtra("favourites", favourites);
            startActivity(intent);
        } else {
            announcer.speakWithPriority(getString(R.string.gps_waiting), 5);
        }
    }

    private void showHelpOrStart() {
        // Help appears if it is switched on or was never shown. While showingHelp is true,
        // onLocationChanged ignores fixes until startExploring clears it.
        showingHelp = settings.getHelpActive() || !settings.getHelpAlreadyVisualized();
        if (showingHelp) {
            Tracker tracker = analyticsTrackers.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
            tracker.setScreenName("Help");
            tracker.send(new HitBuilders.AppViewBuilder().build());
            settings.setHelpAlreadyVisualized(true);
            helpDialog.start();
        } else {
            startExploring();
        }
    }

    @Override
    public void onReading(double latitude, double longitude, double altitude, double accuracy, int mode, int status) {
        // The reading gets the phone's current time, so the speed and timeout checks use the same
        // clock as tracker updates; mode and status are not used.
        Location location = new Location("BT");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy((float) accuracy);
        location.setTime(System.currentTimeMillis());
        // Delivery is posted to the UI thread, where onLocationChanged updates views.
        runOnUiThread(() -> dispatchLocation(location));
    }

    @Override
    public void onConnected() {
        announcer.speakWithPriority(getString(R.string.connected_device), 5);
        deviceConnected = true;
    }

    @Override
    public void onDisconnected() {
        announcer.speakWithPriority(getString(R.string.disconnected_device), 1);
        // Losing the device ends the activity 5 s later; there is no reconnect attempt here.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    @Override
    public void onScanFailed() {
    }

    private void resetState() {
        // Called from onInit before connectDevice, so a stale fix is cleared before any update
        // arrives and the first one goes through onGpsFixAcquired.
        explorationMode = settings.getExploringMode();
        currentLocation = null;
        lastSyncLocation = null;
        azimuth = 0.0f;
    }

    @Override
    public void onBluetoothDisabled() {
        announcer.speakWithPriority(getString(R.string.bluetooth_must_be_enabled), 4);
    }

    public ArrayList<Waypoint> getPoisAround(int km) {
        ArrayList<Waypoint> result = new ArrayList<Waypoint>();
        // Returns an empty list when there is no fix; the radius is passed on as km, and
        // refreshPois uses 90.
        if (currentLocation != null) {
            result = poiRepository.getNearbyPoisForSummary(currentLocation.getLatitude(), currentLocation.getLongitude(), km);
        }
        return result;
    }

    @Override
    public void onHeadingChanged(float azimuth) {
        // The heading is stored even without a fix, so the sector built in onGpsFixAcquired starts
        // from the latest azimuth.
        this.azimuth = azimuth;
        if (currentLocation != null) {
            updateVisionField();
            if (mapEnabled) {
                rotateMap(this.azimuth);
            }
        }
    }

    public void setPendingPoi(Waypoint pendingPoi) {
        this.pendingPoi = pendingPoi;
    }

    public void setCustomPoiText(String text) {
        this.customPoiText = text;
    }

    public void setSuspended(boolean suspended) {
        // While true, checkPoiProximity does nothing; onStart and a failed addCustomPoi set it
        // back to false.
        this.suspended = suspended;
    }

    public void announcePoiDetails(Waypoint poi) {
        if (muted) {
            return;
        }
        String direction = "";
        // A direction is added only in mode 2 with orientation enabled: orientation mode 2 uses
        // describeDirection, and any other mode uses a clock position.
        if (explorationMode == 2 && settings.getOrientationActive()) {
            if (settings.getOrientationMode() == 2) {
                direction = describeDirection(poi, currentLocation, azimuth);
            } else {
                int hour = GeoMath.clockHour(poi.getLatitude(), poi.getLongitude(),
                        currentLocation.getLatitude(), currentLocation.getLongitude(), azimuth);
                // The hour picks the plural form and fills the number, so for a hour of 3 the
                // quantity string for 3 is used.
                direction = getResources().getQuantityString(R.plurals.at_n_oclock, hour, hour);
            }
        }
        String categoryName = "";
        // The category prefix is added only when there is no subcategory (null, the text "null" or
        // empty) and the category name differs from the name, ignoring case.
        if (settings.getCategoryNamesActive() && (poi.getTag() == null || poi.getTag().compareToIgnoreCase("null") == 0
                || poi.getTag().equals(""))
                && poi.getCategoryName().compareToIgnoreCase(poi.getName()) != 0) {
            categoryName = poi.getCategoryName() + " ";
        }
        // The spoken text is category prefix, name, optional formatted distance, then direction,
        // joined by single spaces.
        if (settings.getDistancesActive()) {
            float[] distanceInMeters = GeoMath.distanceAndBearings(currentLocation.getLatitude(), currentLocation.getLongitude(), poi.getLatitude(), poi.getLongitude());
            String formattedDistance = distanceFormatter.formatDistance(distanceInMeters[0]);
            announcer.speakWithPriority(categoryName + poi.getName() + " " + formattedDistance + " " + direction);
        } else {
            announcer.speakWithPriority(categoryName + poi.getName() + " " + direction);
        }
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    public void setTransportMode(boolean transportMode) {
        // The field changes before the announcement, so onLocationChanged switches distance
        // counters on the next fix.
        this.transportMode = transportMode;
        int resMessage = transportMode ? R.string.transport_mode_activated : R.string.transport_mode_deactivated;
        announcer.speakWithPriority(getString(resMessage), 5);
        // Only a manual change is saved as the default, so automatic switching never overwrites
        // the user's choice.
        if (!settings.getTransportAutomatic()) {
            settings.setTransportDefault(transportMode);
        }
    }

    public void addCustomPoi(boolean like) {
        // Needs non-empty text; a missing text is spoken as an error and proximity checking
        // resumes.
        if (customPoiText != null && !customPoiText.equals("")) {
            announcer.speakWithPriority(getResources().getString(R.string.adding_poi), 5);
            if (map != null) {
                removeMap();
            }
            Waypoint poi = new Waypoint();
            poi.setCategoryKey("CUS");
            // Only the first letter is capitalized, so "cafe" becomes "Cafe".
            poi.setName(customPoiText.substring(0, 1).toUpperCase() + customPoiText.substring(1, customPoiText.length()));
            // Uses currentLocation as the POI position, so a fix has to exist at this point.
            poi.setLatitude(currentLocation.getLatitude());
            poi.setLongitude(currentLocation.getLongitude());
            poi.setFavorite(like);
            pendingPoi = poi;
            // The next refreshPois pass sees this flag, submits pendingPoi and then syncs.
            addPoiPending = true;
            pois.add(poi);
        } else {
            announcer.speakWithPriority(getResources().getString(R.string.poi_no_text), 3);
            suspended = false;
        }
    }

    public Waypoint getLastAnnouncedPoi() {
        return lastAnnouncedPoi;
    }

    public boolean isMuted() {
        return muted;
    }

    public Sector getVisionField() {
        return visionField;
    }

    public List<Waypoint> getPois() {
        // Returns the list the proximity loop walks, not the raw sync result in pois.
        return poisToCheck;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public int getExplorationMode() {
        return explorationMode;
    }

    public void startExploring() {
        Log.d(getLocalClassName(), "startLazzus");
        showingHelp = false;
        settings.setHelpActive(false);
        // With the map setting on, map mode is enabled and the setting is cleared, so onCreate
        // picks the plain layout on the next launch.
        if (!settings.getMapActive()) {
            Tracker tracker = analyticsTrackers.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
            tracker.setScreenName("Exploration");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } else {
            Tracker tracker = analyticsTrackers.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
            tracker.setScreenName("ExplorationWithMap");
            tracker.send(new HitBuilders.AppViewBuilder().build());
            enableMapMode();
            settings.setMapActive(false);
        }
        // The list is filled and the GPS wait starts only after help is done.
        populateExploringList();
        waitForGps();
    }

    public void playLeftSound() {
        soundPool.play(soundLeftId, 1, 1, 1, 0, 1f);
    }

    public void playRightSound() {
        soundPool.play(soundRightId, 1, 1, 1, 0, 1f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only low or unreliable compass accuracy triggers the spoken calibration request.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            Log.d(getLocalClassName(), "Sensor accuracy changed to: " + accuracy);
            announcer.speakWithPriority(getString(R.string.compass_calibration_needed), 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(getLocalClassName(), "LIFECYCLE: onCreate");
        super.onCreate(savedInstanceState);
        // The layout follows the map setting; startExploring later enables map mode under the same
        // setting.
        setContentView(settings.getMapActive() ?
                R.layout.activity_explore_map : R.layout.activity_explore);
        // Keeps the screen on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        Log.d(getLocalClassName(), "LIFECYCLE: onDestroy");
        // Clearing this makes the next session fetch groups again in refreshPois.
        settings.setGroupsLoaded(false);
        stopTracking();
        if (visionTask != null) {
            visionTask.cancel(true);
        }
        if (poiCheckTask != null) {
            poiCheckTask.cancel(true);
        }
        if (gpsWaitTask != null) {
            gpsWaitTask.cancel(true);
        }
        // shutdownNow also interrupts the connect-timeout and any other pending tasks.
        scheduler.shutdownNow();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.cancel();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.cancel();
        }
        // Same condition as in connectDevice, so the lazy scanner is only touched if it was used.
        if (!settings.getBluetoothDeviceId().isEmpty() && settings.getBluetoothDeviceActive()) {
            bluetoothScanner.get().disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int initStatus) {
        Log.d(getLocalClassName(), "onInit tts");
        resetState();
        connectDevice();
        initSounds();
        announcer.speakWithPriority(getResources().getString(R.string.explore), 2);
        showHelpOrStart();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes are ignored while help is shown or when accuracy is worse than 100. Rejected
        // updates still refresh the accuracy text and lastLocation, so the 60 s timeout counts any
        // update, but the 90 s one counts only accepted fixes.
        if (!showingHelp && location.getAccuracy() <= 100.0F) {
            if (currentLocation == null) {
                currentLocation = location;
                lastFixTimeMillis = System.currentTimeMillis();
                onGpsFixAcquired();
            } else {
                float distanceToLast = location.distanceTo(currentLocation);
                // The first fix goes to onGpsFixAcquired and is not stored in the history; later
                // fixes fill the ring buffer used by computeSpeed.
                locationHistory[historyIndex] = location;
                if (historyIndex + 1 == locationHistory.length) {
                    historyIndex = 0;
                } else {
                    ++historyIndex;
                }
                // Transport mode counts distance whatever the street-change setting is; walking
                // counts only when street changes are enabled.
                if (transportMode) {
                    transportDistance += distanceToLast;
                    if (transportDistance > 100.0F) {
                        announceAddress(true);
                        transportDistance = 0;
                    }
                } else if (settings.getStreetChangesActive()) {
                    walkedDistance += distanceToLast;
                    // Walking 8 per fix passes 20 on the third fix (24), which triggers an address
                    // check and resets the counter.
                    if (walkedDistance > 20.0F) {
                        announceAddress(false);
                        walkedDistance = 0;
                    }
                }
                currentLocation = location;
                lastFixTimeMillis = System.currentTimeMillis();
            }
            // Runs for the first fix too, after onGpsFixAcquired has built the sector.
            updateVisionField();
            if (mapEnabled && mapView != null) {
                mapView.setZoom(19.5F);
                mapView.setCenter(new com.mapbox.mapboxsdk.geometry.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
        }
        if (!mapEnabled && accuracyTextView != null) {
            String accuracyMsg = getString(R.string.GPS_accuracy, distanceFormatter.formatDistance(location.getAccuracy()));
            accuracyTextView.setText(accuracyMsg);
        }
        lastLocation = location;
        lastLocationTimeMillis = System.currentTimeMillis();
        Log.d(getLocalClassName(), "LOCATION: " + location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(getLocalClassName(), "Provider disabled: " + provider);
        // waitForGps shows the dialog only if its conditions hold, so a disabled provider with a
        // valid recent fix and a running session may show nothing.
        waitForGps();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    protected void onStart() {
        Log.d(getLocalClassName(), "LIFECYCLE: onStart");
        super.onStart();
        // Returning from another screen resumes proximity checks and undoes the mute applied by
        // openSummary.
        suspended = false;
        muted = wasMuted;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void playFirstSound() {
        soundPool.play(soundFirstId, 1, 1, 1, 0, 1f);
    }

    public void playCenterSound() {
        soundPool.play(soundCenterId, 1, 1, 1, 0, 1f);
    }

    public boolean isTransportMode() {
        return transportMode;
    }

    public void endExploring() {
        // The counter is incremented before the summary opens, even if there is no fix and only
        // the GPS message is spoken.
        settings.incrementPoiDetailedSummaryUses();
        openSummary(false);
    }

    public void openFavouriteSummary() {
        openSummary(true);
    }

    public void toggleMute() {
        if (muted) {
            announcer.speakWithPriority(getResources().getString(R.string.activate_exploring), 5);
        } else {
            // When muting, queued speech is cleared first, so only the mute notice is heard.
            announcer.clear();
            announcer.speakWithPriority(getResources().getString(R.string.mute_exploring), 5);
        }
        muted = !muted;
        // The user's choice is what onStart restores.
        wasMuted = muted;
    }

    public void toggleExplorationMode() {
        // Only mode 1 changes to 2; mode 2 or any other value changes to 1.
        if (explorationMode == 1) {
            explorationMode = 2;
            announcer.speakWithPriority(getString(R.string.lazzus_360_active), 5);
        } else {
            explorationMode = 1;
            announcer.speakWithPriority(getString(R.string.lazzus_visionfield_active), 5);
        }
    }

    public void removeMap() {
        if (map != null) {
            // stopDrawing is called first so isDrawing can become false; the loop below only logs
            // while it waits.
            map.stopDrawing();
            // wait until the drawing thread has finished
            while (map.isDrawing()) {
                Log.d(getLocalClassName(), "mapIsAlive...");
            }
            // The synced POI list is emptied along with the drawing.
            pois.clear();
            map = null;
        }
    }

    public void enableMapMode() {
        // The vision-field surface is drawn above the map with transparent pixels, so the map
        // shows underneath.
        map.setZOrderOnTop(true);
        map.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Turns on pixel scaling in updateVisionField and map recentering on each fix and heading.
        mapEnabled = true;
    }
}
