/*
 * Supplies MenuActivity with six collaborators, each assigned to a package-private field from its
 * own static setter: analytics, a distance formatter, the location permission helper, preferences,
 * the REST client and speech. The field names differ from other activities for the same types:
 * preferences rather than settings, licenseService for the REST client and notifier for speech.
 * Assignments are unchecked and order-free, so a null is kept and the last call wins.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.LocationPermissionHelper;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link MenuActivity}
 */
public final class MenuActivityInjector {
    public static void injectAnalytics(MenuActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }

    public static void injectFormatter(MenuActivity instance, DistanceFormatter distanceFormatter) {
        instance.formatter = distanceFormatter;
    }

    public static void injectPermissionHelper(MenuActivity instance, LocationPermissionHelper locationPermissionHelper) {
        instance.permissionHelper = locationPermissionHelper;
    }

    public static void injectPreferences(MenuActivity instance, AppPreferences appPreferences) {
        instance.preferences = appPreferences;
    }

    public static void injectLicenseService(MenuActivity instance, RestService restService) {
        instance.licenseService = restService;
    }

    public static void injectNotifier(MenuActivity instance, TtsManager ttsManager) {
        instance.notifier = ttsManager;
    }
}
