/*
 * Gives RecoverActivity the same three collaborators, under the same field names, as
 * PaymentActivity: preferences as appState, the REST client as apiClient and speech as speaker.
 * Each static setter only assigns, so calls are order-free, nulls persist and repeats overwrite.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;

/**
 * Injector to inject dependencies into {@link RecoverActivity}
 */
public final class RecoverActivityInjector {
    public static void injectAppState(RecoverActivity instance, AppPreferences appPreferences) {
        instance.appState = appPreferences;
    }

    public static void injectApiClient(RecoverActivity instance, RestService restService) {
        instance.apiClient = restService;
    }

    public static void injectSpeaker(RecoverActivity instance, TtsManager ttsManager) {
        instance.speaker = ttsManager;
    }
}
