package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Builds a wired ConfigDialog2. The Activity goes to the constructor, and the other three fields
 * are assigned through ConfigDialogInjector.
 */
public final class ConfigDialogFactory2 implements dagger.internal.Factory<ConfigDialog2> {
    private final javax.inject.Provider<Activity> activityProvider;

    private final javax.inject.Provider<AppPreferences> settingsProvider;

    private final javax.inject.Provider<TtsManager> speechProvider;

    private final javax.inject.Provider<TrackerRegistry> trackerProvider;

    public ConfigDialogFactory2(
            javax.inject.Provider<Activity> activityProvider,
            javax.inject.Provider<AppPreferences> settingsProvider,
            javax.inject.Provider<TtsManager> speechProvider,
            javax.inject.Provider<TrackerRegistry> trackerProvider) {
        this.activityProvider = activityProvider;
        this.settingsProvider = settingsProvider;
        this.speechProvider = speechProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ConfigDialogFactory2 newInstance(
            javax.inject.Provider<Activity> activityProvider,
            javax.inject.Provider<AppPreferences> settingsProvider,
            javax.inject.Provider<TtsManager> speechProvider,
            javax.inject.Provider<TrackerRegistry> trackerProvider) {
        return new ConfigDialogFactory2(activityProvider, settingsProvider, speechProvider, trackerProvider);
    }

    // Adds @Inject vars to injectee.
    public ConfigDialog2 create() {
        // Each call builds a new dialog and nothing is cached. Settings, speech and tracker are
        // assigned after construction, so they are still null inside the constructor.
        ConfigDialog2 obj = new ConfigDialog2(activityProvider.get());
        ConfigDialogInjector.setSettings(obj, settingsProvider.get());
        ConfigDialogInjector.setSpeech(obj, speechProvider.get());
        ConfigDialogInjector.setTracker(obj, trackerProvider.get());
        return obj;
    }

    @Override
    public ConfigDialog2 get() {
        return create();
    }
}
