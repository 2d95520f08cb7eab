/*
 * Produces ConfigModeDialog instances for the dependency graph. The four providers are stored as
 * given and read only inside create(), so each dialog gets whatever those providers hand out at
 * that moment. The activity is read first because it is the only constructor argument; the other
 * three values are then written into the finished object. Nothing is cached between calls.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Builds a wired ConfigModeDialog. The Activity goes to the constructor, and the other three fields
 * are assigned through ConfigModeDialogInjector.
 */
public final class ConfigModeDialogFactory implements dagger.internal.Factory<ConfigModeDialog> {
    /**
     * Supplies the constructor argument; it is read once per dialog.
     */
    private final javax.inject.Provider<Activity> activityProvider;

    private final javax.inject.Provider<AppPreferences> settingsProvider;

    private final javax.inject.Provider<TtsManager> speechProvider;

    private final javax.inject.Provider<TrackerRegistry> trackerProvider;

    public ConfigModeDialogFactory(
            javax.inject.Provider<Activity> activityProvider,
            javax.inject.Provider<AppPreferences> settingsProvider,
            javax.inject.Provider<TtsManager> speechProvider,
            javax.inject.Provider<TrackerRegistry> trackerProvider) {
        this.activityProvider = activityProvider;
        this.settingsProvider = settingsProvider;
        this.speechProvider = speechProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ConfigModeDialogFactory newInstance(
            javax.inject.Provider<Activity> activityProvider,
            javax.inject.Provider<AppPreferences> settingsProvider,
            javax.inject.Provider<TtsManager> speechProvider,
            javax.inject.Provider<TrackerRegistry> trackerProvider) {
        // Gives the same result as the constructor; it only forwards the four providers.
        return new ConfigModeDialogFactory(activityProvider, settingsProvider, speechProvider, trackerProvider);
    }

    // Adds @Inject vars to injectee.
    public ConfigModeDialog create() {
        // Each call builds a new dialog and nothing is cached. Settings, speech and tracker are
        // assigned after construction, so they are still null inside the constructor.
        ConfigModeDialog obj = new ConfigModeDialog(activityProvider.get());
        // The three injector calls do not depend on each other, but all of them run before the
        // dialog is returned, since its fields stay null until then.
        ConfigModeDialogInjector.setSettings(obj, settingsProvider.get());
        ConfigModeDialogInjector.setSpeech(obj, speechProvider.get());
        ConfigModeDialogInjector.setTracker(obj, trackerProvider.get());
        return obj;
    }

    @Override
    public ConfigModeDialog get() {
        // Delegates so that lookups through the Provider interface also get a fresh, fully set
        // dialog.
        return create();
    }
}
