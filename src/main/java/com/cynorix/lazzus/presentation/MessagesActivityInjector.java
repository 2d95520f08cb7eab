/*
 * Assigns MessagesActivity's REST client and speech manager into its package-private fields
 * through two static setters. The REST client is stored under messageRepository, and nulls are
 * kept as given.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;

/**
 * Injector to inject dependencies into {@link MessagesActivity}
 */
public final class MessagesActivityInjector {
    public static void injectMessageRepository(MessagesActivity instance, RestService restService) {
        instance.messageRepository = restService;
    }

    public static void injectNotifier(MessagesActivity instance, TtsManager ttsManager) {
        instance.notifier = ttsManager;
    }
}
