/*
 * Writes the package-visible dependency fields of a ConfigDialog after construction, with one
 * static setter per field. The factory calls all four setters; a dialog built without them keeps
 * null dependencies.
 */
package com.cynorix.lazzus.presentation.ui;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;

public final class ConfigDialogMembersInjector
{
  public static void injectTracker(ConfigDialog dialog, TrackerRegistry tracker)
  {
    dialog.tracker = tracker;
  }

  public static void injectDistanceFormatter(ConfigDialog dialog, DistanceFormatter distanceFormatter)
  {
    dialog.distanceFormatter = distanceFormatter;
  }

  public static void injectSettings(ConfigDialog dialog, AppPreferences settings)
  {
    dialog.settings = settings;
  }

  public static void injectNotifier(ConfigDialog dialog, TtsManager notifier)
  {
    dialog.notifier = notifier;
  }
}
