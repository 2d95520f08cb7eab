package com.cynorix.lazzus.presentation;

import dagger.Lazy;

import com.cynorix.lazzus.presentation.ui.AddPoiDialog;
import com.cynorix.lazzus.presentation.ui.GroupFilterDialog;
import com.cynorix.lazzus.presentation.ui.HelpDialog;
import com.cynorix.lazzus.presentation.ui.ListViewCreator;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.BackgroundTask;
import com.cynorix.lazzus.service.BluetoothScanner;
import com.cynorix.lazzus.service.LocationTracker;
import com.cynorix.lazzus.service.OrientationSensor;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link ExploreActivity}
 */
public final class ExploreActivityInjector {
    /**
     * The field receives the Lazy<BluetoothScanner> object itself, not a BluetoothScanner. Like
     * every setter here, it overwrites any earlier value and stores null as is.
     */
    public static void injectBluetoothManager(ExploreActivity instance, Lazy<BluetoothScanner> providerOfBluetoothScanner) {
        instance.bluetoothManager = providerOfBluetoothScanner;
    }

    public static void injectAnalyticsTrackers(ExploreActivity instance, TrackerRegistry trackerRegistry) {
        instance.analyticsTrackers = trackerRegistry;
    }

    public static void injectDistanceFormatter(ExploreActivity instance, DistanceFormatter distanceFormatter) {
        instance.distanceFormatter = distanceFormatter;
    }

    /**
     * overlayView receives the AddPoiDialog instance.
     */
    public static void injectOverlayView(ExploreActivity instance, AddPoiDialog addPoiDialog) {
        instance.overlayView = addPoiDialog;
    }

    /**
     * mapOverlay receives the GroupFilterDialog instance.
     */
    public static void injectMapOverlay(ExploreActivity instance, GroupFilterDialog groupFilterDialog) {
        instance.mapOverlay = groupFilterDialog;
    }

    public static void injectHelpDialog(ExploreActivity instance, HelpDialog helpDialog) {
        instance.helpDialog = helpDialog;
    }

    /**
     * overlayBinder receives the ListViewCreator instance.
     */
    public static void injectOverlayBinder(ExploreActivity instance, ListViewCreator listViewCreator) {
        instance.overlayBinder = listViewCreator;
    }

    /**
     * poiRepository receives the PoiDatabaseHelper instance.
     */
    public static void injectPoiRepository(ExploreActivity instance, PoiDatabaseHelper poiDatabaseHelper) {
        instance.poiRepository = poiDatabaseHelper;
    }

    /**
     * poiService receives the LocationTracker instance.
     */
    public static void injectPoiService(ExploreActivity instance, LocationTracker locationTracker) {
        instance.poiService = locationTracker;
    }

    /**
     * soundService receives the OrientationSensor instance.
     */
    public static void injectSoundService(ExploreActivity instance, OrientationSensor orientationSensor) {
        instance.soundService = orientationSensor;
    }

    public static void injectSettings(ExploreActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    /**
     * timerService receives the BackgroundTask instance.
     */
    public static void injectTimerService(ExploreActivity instance, BackgroundTask backgroundTask) {
        instance.timerService = backgroundTask;
    }

    /**
     * announcer receives the TtsManager instance.
     */
    public static void injectAnnouncer(ExploreActivity instance, TtsManager ttsManager) {
        instance.announcer = ttsManager;
    }
}
