/*
 * Tests BLE pairing and the explore screen's device link through Robolectric's Bluetooth shadows.
 * Devices advertise into the scan callback the app registered, and GATT connection changes and
 * characteristic notifications are injected. The tests then check the device list, the stored
 * preferences, the spoken messages and the resulting location fix. Preferences go through a real
 * AppPreferences on the test application, so values written before an activity starts are the ones
 * it reads.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BluetoothTest extends AppTestBase {
    /**
     * The characteristic the app is expected to subscribe to; the test builds it with only the
     * notify property.
     */
    private static final UUID NOTIFY = UUID.fromString("2D30C082-F39F-4CE6-923F-3484EA480596");
    /**
     * The descriptor on that characteristic; the app's subscription is checked by reading back the
     * ENABLE_NOTIFICATION_VALUE written to it.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /**
     * The shadow of the adapter behind the BluetoothManager service, which is where the app's scan
     * callbacks are registered.
     */
    private static ShadowBluetoothAdapter adapter() {
        BluetoothManager m = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return shadowOf(m.getAdapter());
    }

    /** A device with this name advertises to the scan that is running. */
    private static BluetoothDevice advertise(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(
                String.format("00:11:22:33:44:%02X", Math.abs(name.hashCode()) % 256));
        shadowOf(device).setName(name);
        // Expects a single running scan and delivers the device to the app's callback as a scan
        // result.
        adapter().getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        return device;
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void pairingListsLazDevicesAndStoresTheTappedOne() {
        // Bluetooth is enabled before setup, so the screen starts scanning and shows a progress
        // dialog straight away.
        adapter().setEnabled(true);
        BluetoothPairActivity a = Robolectric.buildActivity(BluetoothPairActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        advertise("LAZ-01");
        advertise("Headset");
        advertise("LAZ-02");
        advertise("LAZ-01");
        // Advances the clock so that delayed work due within 10 seconds runs, which ends the scan
        // and closes the progress dialog.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(adapter().getLeScanCallbacks().isEmpty()); // the scan stopped at 10 s
        assertFalse(progress.isShowing());
        ListView list = a.findViewById(R.id.bluetoothDevicesList);
        // LAZ-01, Headset, LAZ-02 and LAZ-01 again give two rows: Headset is not listed, and the
        // repeated LAZ-01 adds no row, leaving LAZ-02 at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("LAZ-02", list.getAdapter().getItem(1));
        assertEquals(s(R.string.select_device), ((TextView) a.findViewById(R.id.searchMessage)).getText().toString());
        // Tapping a row stores the device's name, not its address, as the device id, and finishes
        // the screen.
        shadowOf(list).performItemClick(1);
        assertEquals("LAZ-02", prefs.getBluetoothDeviceId());
        assertTrue(a.isFinishing());
        // Exactly two lines are spoken: the selection prompt after the scan and the pairing
        // confirmation.
        assertEquals(Arrays.asList(s(R.string.select_device), s(R.string.device_paired)), spoken());
    }

    @Test
    public void bluetoothOffAndEmptyScanAreSpoken() {
        // With Bluetooth off, the screen speaks the must-enable message, then the empty-scan
        // message once 10 seconds pass; neither needs initTts to be recorded.
        adapter().setEnabled(false);
        Robolectric.buildActivity(BluetoothPairActivity.class).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(s(R.string.bluetooth_must_be_enabled), s(R.string.no_devices_found)), spoken());
    }

    @Test
    public void exploreTurnsDeviceMessagesIntoFixes() {
        prefs.setHelpAlreadyVisualized(true);
        // Both preferences are stored before setup so the explore screen reads them at start, then
        // announces that it is connecting.
        prefs.setBluetoothDeviceId("LAZ-07");
        adapter().setEnabled(true);
        ActivityController<ExploreActivity> explore = Robolectric.buildActivity(ExploreActivity.class).setup();
        ExploreActivity a = explore.get();
        initTts();
        assertTrue(spoken().contains(s(R.string.connecting_device)));

        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        advertise("LAZ-03");
        // The app must have opened a GATT link to LAZ-07, the stored id, when it saw it, or get(0)
        // below throws.
        BluetoothDevice device = advertise("LAZ-07");
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Made discoverable before the connection change, so the discovery that follows connecting
        // finds the characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Checked synchronously right after the change: connecting must lead all the way to the
        // notification subscription.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, ch.getDescriptor(CCCD).getValue());
        assertTrue(spoken().contains(s(R.string.connected_device)));

        ch.setValue("3400,1,700,0"); // status: distance 400 -> 10 m, mode, altitude, status
        // Notifications reach the app by calling its GATT callback directly, as the Bluetooth
        // stack would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        ch.setValue("240656700,-4700300"); // position x1e6
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        // Idled so that work posted from the callback reaches the activity before the fix is read.
        ShadowLooper.idleMainLooper();
        Location fix = a.getCurrentLocation();
        // Latitude and longitude come from the position message, while accuracy and altitude come
        // from the status message, so both messages feed one Location.
        assertEquals(40.6567, fix.getLatitude(), 1e-9);
        assertEquals(-4.7003, fix.getLongitude(), 1e-9);
        assertEquals(10f, fix.getAccuracy(), 0);
        assertEquals(700, fix.getAltitude(), 0);

        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(spoken().contains(s(R.string.disconnected_device)));
        // Runs the rest of the lifecycle so the activity ends within this test.
        explore.pause().stop().destroy();
    }
}
