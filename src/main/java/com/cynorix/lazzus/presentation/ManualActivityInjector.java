/*
 * Hands ManualActivity its analytics registry, preferences and speech manager by direct field
 * assignment, one static setter each. The setters are independent of one another and only write,
 * so a null is stored and repeated calls keep the last value.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link ManualActivity}
 */
public final class ManualActivityInjector {
    public static void injectAnalytics(ManualActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }

    public static void injectSettings(ManualActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectSpeech(ManualActivity instance, TtsManager ttsManager) {
        instance.speech = ttsManager;
    }
}
