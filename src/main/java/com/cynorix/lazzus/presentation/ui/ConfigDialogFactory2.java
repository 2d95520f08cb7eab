package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Builds a wired ConfigDialog2. The Activity goes to the constructor, and the other three fields
 * are assigned through ConfigDialogInjector.
 */
public final class ConfigDialogFactory2 implements a.a.b_2<ConfigDialog2> {
    private final javax.a.a_2<Activity> activityProvider;

    private final javax.a.a_2<AppPreferences> settingsProvider;

    private final javax.a.a_2<TtsManager> speechProvider;

    private final javax.a.a_2<TrackerRegistry> trackerProvider;

    public ConfigDialogFactory2(
            javax.a.a_2<Activity> activityProvider,
            javax.a.a_2<AppPreferences> settingsProvider,
            javax.a.a_2<TtsManager> speechProvider,
            javax.a.a_2<TrackerRegistry> trackerProvider) {
        this.activityProvider = activityProvider;
        this.settingsProvider = settingsProvider;
        this.speechProvider = speechProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ConfigDialogFactory2 newInstance(
            javax.a.a_2<Activity> activityProvider,
            javax.a.a_2<AppPreferences> settingsProvider,
            javax.a.a_2<TtsManager> speechProvider,
            javax.a.a_2<TrackerRegistry> trackerProvider) {
        return new ConfigDialogFactory2(activityProvider, settingsProvider, speechProvider, trackerProvider);
    }

    // Adds @Inject vars to injectee.
    public ConfigDialog2 create() {
        // Each call builds a new dialog and nothing is cached. Settings, speech and tracker are
        // assigned after construction, so they are still null inside the constructor.
        ConfigDialog2 obj = new ConfigDialog2(activityProvider.b());
        ConfigDialogInjector.setSettings(obj, settingsProvider.b());
        ConfigDialogInjector.setSpeech(obj, speechProvider.b());
        ConfigDialogInjector.setTracker(obj, trackerProvider.b());
        return obj;
    }

    @Override
    public Object b() {
        return create();
    }
}
