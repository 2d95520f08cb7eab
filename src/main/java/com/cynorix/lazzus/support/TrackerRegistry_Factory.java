/*
 * Dagger factory that builds a TrackerRegistry from the context provider.
 */
package com.cynorix.lazzus.support;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerRegistry_Factory implements Factory<TrackerRegistry> {
    private final Provider<Context> contextProvider;

    public TrackerRegistry_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static TrackerRegistry_Factory create(Provider<Context> contextProvider) {
        return new TrackerRegistry_Factory(contextProvider);
    }

    public TrackerRegistry newInstance() {
        return new TrackerRegistry(contextProvider.get());
    }

    @Override
    public TrackerRegistry get() {
        // Each call returns a new registry with an empty map, so trackers are reused only within
        // one registry instance.
        return newInstance();
    }
}
