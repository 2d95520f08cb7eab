/*
 * Fills POIDetailActivity's five fields by direct assignment, one static setter each, in any
 * order. Two of them hold point data from different sources: poiStore receives the local
 * PoiDatabaseHelper, while poiRepository receives the RestService. Mixing up these two setters
 * would swap local and remote access. Nulls are stored unchecked.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link POIDetailActivity}
 */
public final class POIDetailActivityInjector {
    public static void injectAnalytics(POIDetailActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }

    public static void injectPoiStore(POIDetailActivity instance, PoiDatabaseHelper poiDatabaseHelper) {
        instance.poiStore = poiDatabaseHelper;
    }

    public static void injectPreferences(POIDetailActivity instance, AppPreferences appPreferences) {
        instance.preferences = appPreferences;
    }

    public static void injectPoiRepository(POIDetailActivity instance, RestService restService) {
        instance.poiRepository = restService;
    }

    public static void injectNotifier(POIDetailActivity instance, TtsManager ttsManager) {
        instance.notifier = ttsManager;
    }
}
