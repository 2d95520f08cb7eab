/*
 * Writes the Bluetooth scanner, preferences and speech manager into BluetoothPairActivity's
 * package-private fields, one static setter per field. Each call just assigns, so order is free, a
 * null is kept and a repeat call overwrites.
 */
package com.cynorix.lazzus.presentation;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.BluetoothScanner;
import com.cynorix.lazzus.service.TtsManager;

/**
 * Injector to inject dependencies into {@link BluetoothPairActivity}
 */
public final class BluetoothPairActivityInjector {
    public static void injectScanner(BluetoothPairActivity instance, BluetoothScanner bluetoothScanner) {
        instance.scanner = bluetoothScanner;
    }

    public static void injectSettings(BluetoothPairActivity instance, AppPreferences appPreferences) {
        instance.settings = appPreferences;
    }

    public static void injectSpeaker(BluetoothPairActivity instance, TtsManager ttsManager) {
        instance.speaker = ttsManager;
    }
}
