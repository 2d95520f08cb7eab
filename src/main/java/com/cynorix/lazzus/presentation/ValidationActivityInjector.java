/*
 * Writes ValidationActivity's preferences, REST client and speech manager into its fields. The
 * REST client becomes codeValidator, which validate() uses to check the code, and speaker must be
 * set before any message is shown. Each setter only assigns, so nulls are kept.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;

/**
 * Injector to inject dependencies into {@link ValidationActivity}
 */
public final class ValidationActivityInjector {
    public static void injectSettings(ValidationActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectCodeValidator(ValidationActivity instance, RestService restService) {
        instance.codeValidator = restService;
    }

    public static void injectSpeaker(ValidationActivity instance, TtsManager ttsManager) {
        instance.speaker = ttsManager;
    }
}
