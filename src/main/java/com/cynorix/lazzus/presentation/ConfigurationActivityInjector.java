/*
 * Fills ConfigurationActivity's five fields by direct assignment from static setters. Four receive
 * ready instances. The display-mode dialog field gets a dagger Lazy instead, so that dialog is
 * created only when the activity first calls get(), and the same instance is returned afterwards.
 */
package com.cynorix.lazzus.presentation;

import dagger.Lazy;

import com.cynorix.lazzus.presentation.ui.ConfigDialog;
import com.cynorix.lazzus.presentation.ui.ConfigModeDialog;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Injector to inject dependencies into {@link ConfigurationActivity}
 */
public final class ConfigurationActivityInjector {
    /**
     * The field receives the Lazy<ConfigModeDialog> object itself, not a ConfigModeDialog.
     */
    public static void injectDisplayModeSettings(ConfigurationActivity instance, Lazy<ConfigModeDialog> providerOfConfigModeDialog) {
        instance.displayModeSettings = providerOfConfigModeDialog;
    }

    public static void injectAnalytics(ConfigurationActivity instance, TrackerRegistry trackerRegistry) {
        instance.analytics = trackerRegistry;
    }

    /**
     * Unlike displayModeSettings, visionFieldConfig is a ConfigDialog instance that is already
     * built when this setter runs.
     */
    public static void injectVisionFieldConfig(ConfigurationActivity instance, ConfigDialog configDialog) {
        instance.visionFieldConfig = configDialog;
    }

    public static void injectSettings(ConfigurationActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectSpeech(ConfigurationActivity instance, TtsManager ttsManager) {
        instance.speech = ttsManager;
    }
}
