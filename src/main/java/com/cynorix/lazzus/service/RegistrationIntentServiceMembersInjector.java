package com.cynorix.lazzus.service;

public final class RegistrationIntentServiceMembersInjector {

  /**
   * Assigns the fields directly, so the service's settings and tokenRegistrar fields must stay
   * visible within this package.
   */
  public static void injectPreferences(RegistrationIntentService instance,
      AppPreferences preferences) {
    instance.settings = preferences;
  }

  public static void injectTokenRegistrar(RegistrationIntentService instance,
      RestService tokenRegistrar) {
    instance.tokenRegistrar = tokenRegistrar;
  }
}
