/*
 * Assigns SummaryActivity's eight collaborators by plain field writes, one static setter per
 * field, with no checks and no dependency between calls. It wires both a local PoiDatabaseHelper
 * as poiRepository and a RestService as apiClient. It also wires live location and orientation
 * sources, a PoiSummary as resultsAdapter, preferences as appState, speech as speaker, and
 * analytics.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.presentation.ui.PoiSummary;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.LocationTracker;
import com.cynorix.lazzus.service.OrientationSensor;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link SummaryActivity}
 */
public final class SummaryActivityInjector {
    public static void injectAnalytics(SummaryActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }

    /**
     * resultsAdapter holds a PoiSummary instance that arrives ready-made; this setter does not
     * attach it to any view.
     */
    public static void injectResultsAdapter(SummaryActivity instance, PoiSummary poiSummary) {
        instance.resultsAdapter = poiSummary;
    }

    public static void injectPoiRepository(SummaryActivity instance, PoiDatabaseHelper poiDatabaseHelper) {
        instance.poiRepository = poiDatabaseHelper;
    }

    public static void injectLocationTracker(SummaryActivity instance, LocationTracker locationTracker) {
        instance.locationTracker = locationTracker;
    }

    /**
     * The OrientationSensor goes into a field named sensorMonitor here, whereas in ExploreActivity
     * the same type fills orientationSensor.
     */
    public static void injectSensorMonitor(SummaryActivity instance, OrientationSensor orientationSensor) {
        instance.sensorMonitor = orientationSensor;
    }

    public static void injectAppState(SummaryActivity instance, AppPreferences appPreferences) {
        instance.appState = appPreferences;
    }

    public static void injectApiClient(SummaryActivity instance, RestService restService) {
        instance.apiClient = restService;
    }

    public static void injectSpeaker(SummaryActivity instance, TtsManager ttsManager) {
        instance.speaker = ttsManager;
    }
}
