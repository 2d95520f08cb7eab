/*
 * Dagger Factory that builds ListViewCreator objects for injection. Each get call creates a new
 * instance from the current activity, then fills preferences, the TTS manager and the distance
 * formatter through ListViewCreatorMembersInjector. The static create method runs only the
 * constructor, so those three fields stay null on objects it returns.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ListViewCreatorFactory implements Factory<ListViewCreator> {
  private Provider<Activity> activityProvider;

  private Provider<DistanceFormatter> distanceFormatterProvider;

  private Provider<AppPreferences> preferencesProvider;

  private Provider<TtsManager> ttsProvider;

  public ListViewCreatorFactory(Provider<Activity> activityProvider,
      Provider<DistanceFormatter> distanceFormatterProvider, Provider<AppPreferences> preferencesProvider,
      Provider<TtsManager> ttsProvider) {
    this.activityProvider = activityProvider;
    this.distanceFormatterProvider = distanceFormatterProvider;
    this.preferencesProvider = preferencesProvider;
    this.ttsProvider = ttsProvider;
  }

  public static ListViewCreator create(Activity activity) {
    return new ListViewCreator(activity);
  }

  public ListViewCreator newInstance() {
    // The constructor runs first and throws if the provided Activity is not an ExploreActivity; no
    // fields are injected in that case.
    ListViewCreator instance = new ListViewCreator(activityProvider.get());
    ListViewCreatorMembersInjector.injectPreferences(instance, preferencesProvider.get());
    ListViewCreatorMembersInjector.injectTtsManager(instance, ttsProvider.get());
    ListViewCreatorMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
    return instance;
  }

  /**
   * No caching: each request returns a separate instance.
   */
  @Override
  public ListViewCreator get() {
    return newInstance();
  }
}
