/*
 * Builds AppPreferences for dependency injection. Each get() takes the Application from the
 * injected provider and returns a new wrapper over the same default preferences file.
 */
package com.cynorix.lazzus.service;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factoría que crea instancias de {@link AppPreferences}
 *
 */
public final class AppPreferencesFactory implements Factory<AppPreferences> {
  private final Provider<Application> applicationProvider;

  public AppPreferencesFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppPreferences get() {
    return new AppPreferences(applicationProvider.get());
  }

  /**
   * Static creation helper that is equivalent to calling the constructor.
   */
  public static AppPreferencesFactory create(Provider<Application> applicationProvider) {
    return new AppPreferencesFactory(applicationProvider);
  }
}
