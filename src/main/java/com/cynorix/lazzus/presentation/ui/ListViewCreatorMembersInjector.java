/*
 * Static setters that write ListViewCreator's package-private fields directly, with no checks, so
 * whatever value is passed, null included, is stored.
 */
package com.cynorix.lazzus.presentation.ui;

public final class ListViewCreatorMembersInjector {
  public static void injectPreferences(ListViewCreator instance,
      com.cynorix.lazzus.service.AppPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectTtsManager(ListViewCreator instance,
      com.cynorix.lazzus.service.TtsManager ttsManager) {
    instance.ttsManager = ttsManager;
  }

  public static void injectDistanceFormatter(ListViewCreator instance,
      com.cynorix.lazzus.support.DistanceFormatter distanceFormatter) {
    instance.distanceFormatter = distanceFormatter;
  }
}
