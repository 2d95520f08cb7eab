/*
 * Assigns the package-visible settings field directly, since DistanceFormatter has no setter for
 * it.
 */
package com.cynorix.lazzus.support;

import com.cynorix.lazzus.service.AppPreferences;

public final class DistanceFormatter_MembersInjector {
  public static void injectSettings(DistanceFormatter instance, AppPreferences settings) {
    instance.settings = settings;
  }
}
