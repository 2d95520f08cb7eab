/*
 * Static setters that assign PoiSummary's package-private fields directly, storing whatever value
 * they are given.
 */
package com.cynorix.lazzus.presentation.ui;

public final class PoiSummaryMembersInjector {
  public static void injectTtsManager(PoiSummary instance,
      com.cynorix.lazzus.service.TtsManager ttsManager) {
    instance.ttsManager = ttsManager;
  }

  public static void injectPreferences(PoiSummary instance,
      com.cynorix.lazzus.service.AppPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectDistanceFormatter(PoiSummary instance,
      com.cynorix.lazzus.support.DistanceFormatter distanceFormatter) {
    instance.distanceFormatter = distanceFormatter;
  }
}
