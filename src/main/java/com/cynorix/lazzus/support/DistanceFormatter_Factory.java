/*
 * Dagger factory for DistanceFormatter. Every get builds a new formatter from the Application
 * provider and then sets its settings field, so the formatters it returns already have their
 * settings assigned.
 */
package com.cynorix.lazzus.support;

import android.app.Application;

import com.cynorix.lazzus.service.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DistanceFormatter_Factory implements Factory<DistanceFormatter> {
  private final Provider<Application> applicationProvider;
  private final Provider<AppPreferences> settingsProvider;

  public DistanceFormatter_Factory(
      Provider<Application> applicationProvider, Provider<AppPreferences> settingsProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
  }

  public static DistanceFormatter_Factory create(
      Provider<Application> applicationProvider, Provider<AppPreferences> settingsProvider) {
    return new DistanceFormatter_Factory(applicationProvider, settingsProvider);
  }

  public DistanceFormatter newInstance() {
    // The constructor runs first and field injection follows, because settings is not a
    // constructor parameter.
    DistanceFormatter instance = new DistanceFormatter(applicationProvider.get());
    DistanceFormatter_MembersInjector.injectSettings(instance, settingsProvider.get());
    return instance;
  }

  @Override
  public DistanceFormatter get() {
    // Nothing is cached here; each call yields a fresh instance.
    return newInstance();
  }
}
