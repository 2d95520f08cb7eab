/*
 * Assigns the sender and settings fields of an existing ExploringLifeService, one field per static
 * method.
 */
package com.cynorix.lazzus.service;

public final class ExploringLifeServiceInjector {

    public static void injectSender(ExploringLifeService instance, BackgroundTask sender) {
        instance.sender = sender;
    }

    public static void injectSettings(ExploringLifeService instance, AppPreferences settings) {
        instance.settings = settings;
    }

}
