/*
 * Dagger factory that builds a BackgroundTask around a PoiDatabaseHelper taken from its provider.
 */
package com.cynorix.lazzus.service;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new BackgroundTask on every get(); keeping a single instance is up to the caller's
 * scope.
 */
public final class BackgroundTaskFactory implements Factory<BackgroundTask> {
  private final Provider<PoiDatabaseHelper> databaseHelperProvider;

  public BackgroundTaskFactory(Provider<PoiDatabaseHelper> databaseHelperProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public BackgroundTask get() {
    // The helper is fetched at every get(), so whether tasks share one helper depends on how that
    // provider is bound.
    return new BackgroundTask(databaseHelperProvider.get());
  }

  public static BackgroundTaskFactory create(Provider<PoiDatabaseHelper> databaseHelperProvider) {
    return new BackgroundTaskFactory(databaseHelperProvider);
  }
}
