package com.cynorix.lazzus.service;

/**
 * Sets fields directly after construction; nothing here checks for null.
 */
public final class ExploringLifeServiceInjector {

    public static void injectTracker(ExploringLifeService instance, BackgroundTask tracker) {
        instance.sender = tracker;
    }

    public static void injectSettings(ExploringLifeService instance, AppPreferences settings) {
        instance.settings = settings;
    }

}
