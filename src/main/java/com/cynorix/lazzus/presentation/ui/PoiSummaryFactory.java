/*
 * Dagger Factory for PoiSummary. Each get builds a new instance from the provided Context and then
 * injects the TTS manager, preferences and distance formatter through PoiSummaryMembersInjector.
 * The static create method skips that injection. The Context must be a SummaryActivity, because
 * the constructor throws otherwise.
 */
package com.cynorix.lazzus.presentation.ui;

import android.content.Context;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PoiSummaryFactory implements Factory<PoiSummary> {
  private Provider<Context> contextProvider;

  private Provider<DistanceFormatter> distanceFormatterProvider;

  private Provider<AppPreferences> preferencesProvider;

  private Provider<TtsManager> ttsProvider;

  public PoiSummaryFactory(Provider<Context> contextProvider,
      Provider<DistanceFormatter> distanceFormatterProvider, Provider<AppPreferences> preferencesProvider,
      Provider<TtsManager> ttsProvider) {
    this.contextProvider = contextProvider;
    this.distanceFormatterProvider = distanceFormatterProvider;
    this.preferencesProvider = preferencesProvider;
    this.ttsProvider = ttsProvider;
  }

  public static PoiSummary create(Context context) {
    return new PoiSummary(context);
  }

  public PoiSummary newInstance() {
    PoiSummary instance = new PoiSummary(contextProvider.get());
    PoiSummaryMembersInjector.injectTtsManager(instance, ttsProvider.get());
    PoiSummaryMembersInjector.injectPreferences(instance, preferencesProvider.get());
    PoiSummaryMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
    return instance;
  }

  /**
   * Returns a new PoiSummary on every call; nothing is shared between callers.
   */
  @Override
  public PoiSummary get() {
    return newInstance();
  }
}
