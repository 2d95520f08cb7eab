/*
 * Runs a Bluetooth LE scan and a GATT connection to one device, and turns that device's text
 * notifications into readings for a BluetoothScanListener. start() must run first, because it
 * obtains the adapter and creates the Handler that every scan timeout is posted on. scanForDevices
 * collects names containing "LAZ-" and reports them when its timer fires. scanAndConnect also sets
 * a target name, so the scan callback stops scanning, cancels the timer and connects when that
 * name is seen. The GATT callbacks discover services, subscribe to one characteristic, report
 * connect and disconnect, and parse notifications into the shared reading fields. The connecting
 * and notificationsEnabled flags are shared by the scan callback, the GATT callbacks and
 * disconnect().
 */
package com.cynorix.lazzus.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cynorix.lazzus.di.ActivityScope;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@ActivityScope
public class BluetoothScanner {

    private BluetoothScanListener callback;
    //Bluetooth
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private Handler handler;
    private Context context;
    private String targetName;

    /**
     * Set when the target is first seen, so that further scan results for the same name don't open
     * a second connection until the device connects or disconnects, or disconnect() clears it.
     */
    private boolean connecting;
    /**
     * True once the notification descriptor write has been issued. It makes onConnected fire once
     * per connection, limits onDisconnected to connections that reached that point, and tells
     * disconnect() whether a scan may still be running.
     */
    private boolean notificationsEnabled;

    /**
     * The reading fields below keep their last parsed values between notifications, so each
     * position message is reported with the most recent status values, which are 0 until the first
     * status message arrives.
     */
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0;
    private double distance = 0;
    private int modeCode = 0;
    private int statusCode = 0;

    private BluetoothGatt gatt;
    private List<String> foundDevices;

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            // The target check comes first, so a device whose name equals targetName connects even
            // if its name lacks "LAZ-". While a connection is pending, later results fall through
            // to the list branch instead.
            if(targetName!=null && !targetName.isEmpty() &&
                    bluetoothDevice.getName() != null &&
                    bluetoothDevice.getName().equals(targetName) && !connecting){
                Log.d("BLUETOOTH_SERVICE", "Target device found, trying to connect");
                connecting = true;
                bluetoothAdapter.stopLeScan(scanCallback);
                //turn off scan handler timeout
                handler.removeCallbacksAndMessages(null);
                // The direct connection (autoConnect false) returns the gatt handle at once;
                // onConnectionStateChange stores the handle it receives again.
                gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
            }else if(bluetoothDevice.getName()!= null && bluetoothDevice.getName().contains("LAZ-")){
                //add to list of found devices
                if(!foundDevices.contains(bluetoothDevice.getName()))
                    foundDevices.add(bluetoothDevice.getName());
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            //save gatt to interact with it
            BluetoothScanner.this.gatt = gatt;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connecting = false;
                Log.d("BLUETOOTH_SERVICE", "Connected to GATT server.");
                //When connected, start service discovery
                Log.d("BLUETOOTH_SERVICE", "Attempting to start service discovery:" +
                        BluetoothScanner.this.gatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d("BLUETOOTH_SERVICE", "Disconnected from GATT server.");
                //Device disconnected, we need to close the GATT application
                BluetoothScanner.this.gatt.close();
                // A connection that drops before notifications were enabled produces no listener
                // callback.
                if(callback!=null && notificationsEnabled)
                    callback.onDisconnected();
                connecting = false;
                // Clearing both flags lets a later scanAndConnect connect again and subscribe
                // again.
                notificationsEnabled = false;
            }else{
                Log.d("BLUETOOTH_SERVICE", "Other GATT connection state: "+newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d("BLUETOOTH_SERVICE", "onServicesDiscovered: "+status);
            // On a failed discovery nothing is subscribed and onConnected is never reported.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //List available services
                List<BluetoothGattService> gattServices = gatt.getServices();
                //Enter each service
                for (BluetoothGattService gattService : gattServices) {
                    //and get their characteristics
                    List<BluetoothGattCharacteristic> gattCharacteristics =
                            gattService.getCharacteristics();
                    //check each characteristic
                    for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        //Attempt to find the notification characteristic
                        if(characteristic.getUuid().equals(
                                UUID.fromString("2D30C082-F39F-4CE6-923F-3484EA480596")
                        ) && !notificationsEnabled){
                            if(BluetoothScanner.this.gatt != null){
                                Log.d("BLUETOOTH_SERVICE", "Notification characteristic found, setting for automatic update.");
                                // This only enables delivery to this app; the descriptor write
                                // below asks the device itself to start sending notifications.
                                BluetoothScanner.this.gatt.setCharacteristicNotification(characteristic, true);

                                // 0x2902 org.bluetooth.descriptor.gatt.client_characteristic_configuration.xml
                                UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
                                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                BluetoothScanner.this.gatt.writeDescriptor(descriptor);
                                // The flag is set once the write is issued, without waiting for
                                // the device to confirm it, so any other characteristic with the
                                // same UUID is skipped.
                                notificationsEnabled = true;
                                if(callback!=null)
                                    callback.onConnected();
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            // Notifications are dropped unless a listener is set and they come from the subscribed
            // characteristic.
            if(callback!=null && characteristic.getUuid().equals(
                    UUID.fromString("2D30C082-F39F-4CE6-923F-3484EA480596")
            )){

                        String message =
                                characteristic.getStringValue(0).trim();
                        Log.d("BLUETOOTH_SERVICE", "Characteristic updated value: "+ message);

                        // The first character gives the message type and the rest is
                        // comma-separated fields. For example "245123456,-73987654" is a position
                        // message that gives latitude 45.123456 and longitude -73.987654.
                        char messageType = message.charAt(0);
                        String[] parts = message.substring(1).split(",");

                        switch (messageType){
                            case '2': //position
                                //The latitude/longitude values have been multiplied by 1e6
                                //so we divide back to get the correct coordinates
                                latitude = Double.parseDouble(parts[0])/1e6;
                                longitude = Double.parseDouble(parts[1])/1e6;
                                // Only position messages reach the listener; status messages just
                                // update the fields and appear with the next position.
                                callback.onReading(latitude, longitude, altitude, distance, modeCode, statusCode);
                                break;
                            // Status fields are distance, mode, altitude and status, in that
                            // order. A distance field of 123 gives 123/100*2.5 = 3.075, which the
                            // floor below cuts to 3.07. Other message types match no case and are
                            // ignored.
                            case '3': //status
                                altitude = Double.parseDouble(parts[2]);
                                distance = Double.parseDouble(parts[0])/100.0*2.5;
                                distance = Math.floor(distance*100)/100.0; //round to 2 decimal places
                                //Mode code and status
                                modeCode = Integer.parseInt(parts[1]);
                                statusCode = Integer.parseInt(parts[3]);
                                break;
                        }
            }
        }


    };

    /**
     * Stores the context only; Bluetooth objects are created later in start().
     */
    public BluetoothScanner(Context context) {
        this.context = context;
    }

    public void start() {
        Log.d("BLUETOOTH_SERVICE", "BluetoothService: Start");
        //Initialize bluetooth
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        handler = new Handler();
        // The disabled state is only reported; the adapter is kept and no scan is blocked here.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            if(callback!=null)
                callback.onBluetoothDisabled();
        }
    }

    /**
     * The timeout is in milliseconds. Each call starts a fresh list, and the list given to
     * onDevicesFound is the same one the scan callback keeps adding to.
     */
    public void scanForDevices(int timeout){
        Log.d("BLUETOOTH_SERVICE", "BluetoothService: ScanForDevices");
        foundDevices = new ArrayList<>();
        //scans for devices nearby and lists them on callback
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(scanCallback);
                if (callback != null)
                    callback.onDevicesFound(foundDevices);
            }
        }, timeout);

        //start scan
        if(!bluetoothAdapter.startLeScan(scanCallback))
            callback.onScanFailed();
    }

    public void setCallback(BluetoothScanListener callback) {
        this.callback = callback;
    }

    /**
     * A device with notifications already enabled is released first so the new target can be
     * subscribed. If the target is never seen, the timer ends the scan and reports the "LAZ-"
     * names found instead.
     */
    public void scanAndConnect(String targetName){
        Log.d("BLUETOOTH_SERVICE", "BluetoothService: Scan and connect: "+targetName);
        if(notificationsEnabled)
            this.disconnect();
        this.targetName = targetName;
        scanForDevices(600000); //scan for 10 minutes max
        //handler handling of timeout is done on onLeScan method
    }

    public void disconnect(){
        // Once notifications are enabled the scan was already stopped when the target was found,
        // so it is only stopped here when no subscription exists.
        if(!notificationsEnabled)
            bluetoothAdapter.stopLeScan(scanCallback);
        if(gatt!=null) {
            Log.d("BLUETOOTH_SERVICE", "BluetoothService: Disconnect was called");
            gatt.disconnect();
            gatt.close();
            // State is reset only when a GATT connection, or a pending one, exists.
            notificationsEnabled=false;
            connecting = false;
            // Clearing the target stops later scan results from connecting automatically.
            targetName = null;
        }
    }
}
