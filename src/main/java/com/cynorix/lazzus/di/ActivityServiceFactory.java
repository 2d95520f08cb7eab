/*
 * Builds a TtsManager by taking the Activity from the injected Provider and passing it to
 * ActivityModule.provideSpeechService. Each get call therefore constructs a new TtsManager.
 */
package com.cynorix.lazzus.di;

import android.app.Activity;

import com.cynorix.lazzus.service.TtsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityServiceFactory implements Factory<TtsManager> {
  private final ActivityModule module;

  private final Provider<Activity> activityProvider;

  public ActivityServiceFactory(ActivityModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override public TtsManager get() {
    // provideSpeechService returns a newly constructed object on both of its branches, so this
    // null check cannot fail with the module shown.
    return Preconditions.checkNotNull(module.provideSpeechService(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityServiceFactory create(ActivityModule module,
      Provider<Activity> activityProvider) {
    return new ActivityServiceFactory(module, activityProvider);
  }
}
