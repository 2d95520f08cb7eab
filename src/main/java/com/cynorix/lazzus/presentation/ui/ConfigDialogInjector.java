package com.cynorix.lazzus.presentation.ui;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Writes ConfigDialog2's package-private fields directly. It must stay in the same package for
 * this access to compile.
 */
public final class ConfigDialogInjector {
    public static void setTracker(ConfigDialog2 instance, TrackerRegistry tracker) {
        instance.tracker = tracker;
    }

    public static void setSettings(ConfigDialog2 instance, AppPreferences settings) {
        instance.settings = settings;
    }

    public static void setSpeech(ConfigDialog2 instance, TtsManager speech) {
        instance.speech = speech;
    }
}
