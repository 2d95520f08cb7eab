/*
 * Dagger factory that creates BluetoothScanner objects from a provided Context; create() and the
 * constructor are interchangeable.
 */
package com.cynorix.lazzus.service;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new BluetoothScanner from the provided Context. This factory caches nothing.
 */
public final class BluetoothScannerFactory implements Factory<BluetoothScanner>{
    private final Provider<Context> contextProvider;

    public BluetoothScannerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override public BluetoothScanner get() {
        // The Context is read anew for each scanner, so scanners share a Context only if the
        // provider returns the same one.
        return new BluetoothScanner(contextProvider.get());
    }

    public static BluetoothScannerFactory create(Provider<Context> contextProvider) {
        return new BluetoothScannerFactory(contextProvider);
    }

}
