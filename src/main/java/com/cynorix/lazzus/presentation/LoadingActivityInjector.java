/*
 * Sets LoadingActivity's preferences, REST client and speech manager through three static setters
 * that assign straight to its package-private fields; the REST client lands in a field named
 * accessService. Nothing is validated, so a null argument is stored unchanged.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;

/**
 * Injector to inject dependencies into {@link LoadingActivity}
 */
public final class LoadingActivityInjector {
    public static void injectSettings(LoadingActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectAccessService(LoadingActivity instance, RestService restService) {
        instance.accessService = restService;
    }

    public static void injectSpeech(LoadingActivity instance, TtsManager ttsManager) {
        instance.speech = ttsManager;
    }
}
