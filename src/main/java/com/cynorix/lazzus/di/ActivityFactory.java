/*
 * Hands out the Activity held by an ActivityModule as a Factory<Activity>. The instance method get
 * and the static proxyGetActivity do the same null-checked lookup.
 */
package com.cynorix.lazzus.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override public Activity get() {
    // A null activity given to ActivityModule shows up only here, as a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityFactory create(ActivityModule module) {
    return new ActivityFactory(module);
  }

  public static Activity proxyGetActivity(ActivityModule module) {
    return Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
