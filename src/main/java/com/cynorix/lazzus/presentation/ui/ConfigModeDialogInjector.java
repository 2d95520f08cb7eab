/*
 * Static setters that each write one dependency into an already built ConfigModeDialog;
 * ConfigModeDialogFactory.create calls all three right after construction.
 */
package com.cynorix.lazzus.presentation.ui;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Writes ConfigModeDialog's package-private fields directly. It must stay in the same package for
 * this access to compile.
 */
public final class ConfigModeDialogInjector {
    public static void setTracker(ConfigModeDialog instance, TrackerRegistry tracker) {
        // Overwrites any earlier value, and a null argument is stored as it is.
        instance.tracker = tracker;
    }

    public static void setSettings(ConfigModeDialog instance, AppPreferences settings) {
        instance.settings = settings;
    }

    public static void setSpeech(ConfigModeDialog instance, TtsManager speech) {
        instance.speech = speech;
    }
}
