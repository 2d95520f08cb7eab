/*
 * Dagger factory that builds a new PoiDatabaseHelper on every get call. It constructs the helper
 * from the Application, then sets its cloud client and settings through PoiDatabaseHelperInjector,
 * so the helper is complete before it is returned. The providers are read when get runs, not when
 * the factory is built; create is a static shorthand for the constructor.
 */
package com.cynorix.lazzus.service;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PoiDatabaseHelperFactory implements Factory<PoiDatabaseHelper> {

    private final Provider<Application> applicationProvider;
    private final Provider<RestService> cloudClientProvider;
    private final Provider<AppPreferences> settingsProvider;

    public PoiDatabaseHelperFactory(
            Provider<Application> applicationProvider,
            Provider<RestService> cloudClientProvider,
            Provider<AppPreferences> settingsProvider
    ) {
        this.applicationProvider = applicationProvider;
        this.cloudClientProvider = cloudClientProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public PoiDatabaseHelper get() {
        // The constructor takes only the Application; the other two dependencies are fields and
        // can only be set afterwards.
        PoiDatabaseHelper instance = new PoiDatabaseHelper(applicationProvider.get());
        PoiDatabaseHelperInjector.injectCloudClient(instance, cloudClientProvider.get());
        PoiDatabaseHelperInjector.injectSettings(instance, settingsProvider.get());
        return instance;
    }

    public static PoiDatabaseHelperFactory create(
            Provider<Application> applicationProvider,
            Provider<RestService> cloudClientProvider,
            Provider<AppPreferences> settingsProvider
    ) {
        return new PoiDatabaseHelperFactory(applicationProvider, cloudClientProvider, settingsProvider);
    }

}
