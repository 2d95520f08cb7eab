/*
 * Hands out the activity held by an ActivityModule as a plain Context. The instance method get and
 * the static proxyGetContext do the same null-checked lookup.
 */
package com.cynorix.lazzus.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override public Context get() {
    // getContext returns the wrapped activity itself, so this Context is the same object that
    // ActivityFactory supplies.
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(ActivityModule module) {
    return new ContextFactory(module);
  }

  public static Context proxyGetContext(ActivityModule module) {
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
