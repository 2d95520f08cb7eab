/*
 * Callbacks through which BluetoothScanner reports scan results, Bluetooth state, connection
 * changes and parsed device readings.
 */
package com.cynorix.lazzus.service;

import java.util.List;

public interface BluetoothScanListener {
    //callback methods

    void onReading(double latitude, double longitude, double altitude, double distance, int mode, int status);

    void onDevicesFound(List<String> devices);

    void onBluetoothDisabled();

    void onScanFailed();

    void onConnected();

    void onDisconnected();
}
