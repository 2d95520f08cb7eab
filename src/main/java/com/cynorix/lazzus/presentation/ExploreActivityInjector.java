/*
 * Assigns the thirteen collaborators ExploreActivity needs into its package-private fields, one
 * static setter each: location and orientation input, the local point store, three dialogs, list
 * building, background work, speech, preferences, distance formatting and analytics. Only the
 * Bluetooth scanner arrives wrapped in a dagger Lazy, so it is built on its first get() rather
 * than at injection time. Every other field holds an instance that is already constructed. No
 * setter reads another field, so they can run in any order, but all must finish before the
 * activity uses those fields.
 */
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
    public static void injectBluetoothScanner(ExploreActivity instance, Lazy<BluetoothScanner> providerOfBluetoothScanner) {
        instance.bluetoothScanner = providerOfBluetoothScanner;
    }

    public static void injectAnalyticsTrackers(ExploreActivity instance, TrackerRegistry trackerRegistry) {
        instance.analyticsTrackers = trackerRegistry;
    }

    public static void injectDistanceFormatter(ExploreActivity instance, DistanceFormatter distanceFormatter) {
        instance.distanceFormatter = distanceFormatter;
    }

    public static void injectAddPoiDialog(ExploreActivity instance, AddPoiDialog addPoiDialog) {
        instance.addPoiDialog = addPoiDialog;
    }

    public static void injectGroupFilterDialog(ExploreActivity instance, GroupFilterDialog groupFilterDialog) {
        instance.groupFilterDialog = groupFilterDialog;
    }

    public static void injectHelpDialog(ExploreActivity instance, HelpDialog helpDialog) {
        instance.helpDialog = helpDialog;
    }

    public static void injectListViewCreator(ExploreActivity instance, ListViewCreator listViewCreator) {
        instance.listViewCreator = listViewCreator;
    }

    /**
     * The field named poiRepository receives a PoiDatabaseHelper here, whereas POIDetailActivity
     * uses the same field name for a RestService, so check the target class before changing the
     * type.
     */
    public static void injectPoiRepository(ExploreActivity instance, PoiDatabaseHelper poiDatabaseHelper) {
        instance.poiRepository = poiDatabaseHelper;
    }

    /**
     * locationTracker and orientationSensor are the activity's two sensor inputs. Both are
     * assigned as given, and no registration or start call is made here.
     */
    public static void injectLocationTracker(ExploreActivity instance, LocationTracker locationTracker) {
        instance.locationTracker = locationTracker;
    }

    public static void injectOrientationSensor(ExploreActivity instance, OrientationSensor orientationSensor) {
        instance.orientationSensor = orientationSensor;
    }

    public static void injectSettings(ExploreActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectBackgroundTask(ExploreActivity instance, BackgroundTask backgroundTask) {
        instance.backgroundTask = backgroundTask;
    }

    /**
     * Here the speech manager lands in a field called announcer, while other activities name the
     * same TtsManager field speaker, speech or notifier.
     */
    public static void injectAnnouncer(ExploreActivity instance, TtsManager ttsManager) {
        instance.announcer = ttsManager;
    }
}
