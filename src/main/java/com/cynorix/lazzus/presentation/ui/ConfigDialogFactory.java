/*
 * Creates ConfigDialog instances for dependency injection. newInstance takes the activity from its
 * provider, builds the dialog and then injects the formatter, settings, notifier and tracker
 * through the members injector. get delegates to newInstance, so every request yields a new
 * dialog.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigDialogFactory
  implements Factory<ConfigDialog>
{
  private Provider<Activity> activityProvider;
  private Provider<DistanceFormatter> distanceFormatterProvider;
  private Provider<AppPreferences> settingsProvider;
  private Provider<TtsManager> notifierProvider;
  private Provider<TrackerRegistry> trackerProvider;

  public ConfigDialogFactory(Provider<Activity> activityProvider,
      Provider<DistanceFormatter> distanceFormatterProvider, Provider<AppPreferences> settingsProvider,
      Provider<TtsManager> notifierProvider, Provider<TrackerRegistry> trackerProvider)
  {
    this.activityProvider = activityProvider;
    this.distanceFormatterProvider = distanceFormatterProvider;
    this.settingsProvider = settingsProvider;
    this.notifierProvider = notifierProvider;
    this.trackerProvider = trackerProvider;
  }

  /**
   * Returns a dialog with only the activity set. Unlike newInstance it injects nothing, so the
   * settings, formatter, tracker and notifier fields stay null.
   */
  public static ConfigDialog create(Activity activity)
  {
    return new ConfigDialog(activity);
  }

  public ConfigDialog newInstance()
  {
    // Fields are injected after the constructor, so the constructor may use only the activity,
    // which it does to load the level labels.
    ConfigDialog dialog = new ConfigDialog(this.activityProvider.get());
    ConfigDialogMembersInjector.injectDistanceFormatter(dialog, this.distanceFormatterProvider.get());
    ConfigDialogMembersInjector.injectSettings(dialog, this.settingsProvider.get());
    ConfigDialogMembersInjector.injectNotifier(dialog, this.notifierProvider.get());
    ConfigDialogMembersInjector.injectTracker(dialog, this.trackerProvider.get());
    return dialog;
  }

  @Override
  public ConfigDialog get()
  {
    return newInstance();
  }
}
