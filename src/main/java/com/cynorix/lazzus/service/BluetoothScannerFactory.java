package com.cynorix.lazzus.service;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new BluetoothScanner from the provided Context. This factory caches nothing.
 */
public final class ServiceFactory implements Factory<BluetoothScanner>{
    private final Provider<Context> contextProvider;

    public ServiceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override public BluetoothScanner get() {
        return new BluetoothScanner(contextProvider.get());
    }

    public static ServiceFactory create(Provider<Context> contextProvider) {
        return new ServiceFactory(contextProvider);
    }

}
