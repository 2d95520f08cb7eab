/*
 * Assigns the cloud client and settings fields of a constructed PoiDatabaseHelper; the factory
 * calls both right after construction.
 */
package com.cynorix.lazzus.service;

public final class PoiDatabaseHelperInjector {

    public static void injectCloudClient(PoiDatabaseHelper instance, RestService cloudClient) {
        instance.cloudClient = cloudClient;
    }

    public static void injectSettings(PoiDatabaseHelper instance, AppPreferences settings) {
        instance.settings = settings;
    }

}
