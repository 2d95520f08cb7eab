/*
 * Supplies an OrientationSensor by calling AppModule.provideOrientationSensor with the current
 * Application and AppPreferences, and rejects a null result. It keeps no instance itself;
 * DaggerAppComponent wraps it in DoubleCheck so the app shares one sensor.
 */
package com.cynorix.lazzus.di;

import android.app.Application;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.OrientationSensor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an OrientationSensor from the application and the current preferences, with each
 * dependency resolved through its provider.
 */
public final class OrientationSensorFactory implements Factory<OrientationSensor> {
  /**
   * The module whose provideOrientationSensor method does the actual building.
   */
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> settingsProvider;

  /**
   * Stores the references only. No provider is queried until get().
   */
  public OrientationSensorFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Both providers are queried on every call, and each call builds a new sensor. This factory
   * keeps no instance, so repeated calls return separate sensors.
   */
  @Override public OrientationSensor get() {
    // The message names the rule that the module method may not return null.
    return Preconditions.checkNotNull(module.provideOrientationSensor(applicationProvider.get(), settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by DaggerAppComponent.initialize.
   */
  public static OrientationSensorFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<AppPreferences> settingsProvider) {
    return new OrientationSensorFactory(module, applicationProvider, settingsProvider);
  }
}
