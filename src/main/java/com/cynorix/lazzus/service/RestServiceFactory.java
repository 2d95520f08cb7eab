/*
 * Builds RestService instances for dependency injection: each get() creates a new service from the
 * Application and then sets its AppPreferences.
 */
package com.cynorix.lazzus.service;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RestServiceFactory implements Factory<RestService>{
  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public RestServiceFactory(Provider<Application> applicationProvider, Provider<AppPreferences> preferencesProvider) {  
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RestService get() {  
    RestService instance = new RestService(applicationProvider.get());
    // Preferences are set after construction, because the RestService constructor takes only the
    // Application.
    ReferenceSetter.injectPreferences(instance, preferencesProvider.get());

    return instance;
  }

  public static RestServiceFactory create(Provider<Application> applicationProvider, Provider<AppPreferences> preferencesProvider) {  
    return new RestServiceFactory(applicationProvider, preferencesProvider);
  }
}
