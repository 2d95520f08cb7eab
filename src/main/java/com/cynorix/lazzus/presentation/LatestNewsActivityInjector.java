/*
 * Gives LatestNewsActivity its analytics registry, preferences and speech manager by plain field
 * assignment, one static setter per field. Calls can come in any order, a null is kept and a
 * repeat call overwrites the earlier value.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link LatestNewsActivity}
 */
public final class LatestNewsActivityInjector {
    public static void injectAnalytics(LatestNewsActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }

    public static void injectSettings(LatestNewsActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectSpeech(LatestNewsActivity instance, TtsManager ttsManager) {
        instance.speech = ttsManager;
    }
}
