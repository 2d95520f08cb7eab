/*
 * Assigns the five collaborators of AboutActivity straight into its package-private fields through
 * static setters, one per field. Nothing is checked, so a null argument is stored as is and a
 * second call replaces the earlier value. The setters share no state and may run in any order, but
 * all must run before the activity reads those fields.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link AboutActivity}
 */
public final class AboutActivityInjector {
    public static void injectTrackers(AboutActivity instance, TrackerRegistry trackerRegistry) {
        instance.trackers = trackerRegistry;
    }

    public static void injectDistanceFormatter(AboutActivity instance, DistanceFormatter distanceFormatter) {
        instance.distanceFormatter = distanceFormatter;
    }

    public static void injectSettings(AboutActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectLicenseManager(AboutActivity instance, RestService restService) {
        instance.licenseManager = restService;
    }

    public static void injectSpeaker(AboutActivity instance, TtsManager ttsManager) {
        instance.speaker = ttsManager;
    }
}
