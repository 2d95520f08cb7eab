/*
 * Gives PaymentActivity its preferences as appState, the REST client as apiClient and the speech
 * manager as speaker, each through a static setter that only assigns the field. The setters are
 * independent, keep nulls and overwrite on repeat.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;

/**
 * Injector to inject dependencies into {@link PaymentActivity}
 */
public final class PaymentActivityInjector {
    public static void injectAppState(PaymentActivity instance, AppPreferences appPreferences) {
        instance.appState = appPreferences;
    }

    public static void injectApiClient(PaymentActivity instance, RestService restService) {
        instance.apiClient = restService;
    }

    public static void injectSpeaker(PaymentActivity instance, TtsManager ttsManager) {
        instance.speaker = ttsManager;
    }
}
