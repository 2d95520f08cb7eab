/*
 * Lets the user pick a Bluetooth device by address. onCreate registers the activity as the
 * scanner's callback, starts the scanner and begins a search, which clears the list and shows a
 * modal progress dialog. onDevicesFound fills the list, speaks the outcome and closes the dialog.
 * Tapping an entry stores that address in preferences, disconnects the scanner and closes the
 * screen.
 */
package com.cynorix.lazzus.presentation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.BluetoothScanListener;
import com.cynorix.lazzus.service.BluetoothScanner;
import com.cynorix.lazzus.service.TtsManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BluetoothPairActivity extends BaseActivity implements BluetoothScanListener {
	@Inject
	TtsManager speaker;
	@Inject
	BluetoothScanner scanner;
	@Inject
	AppPreferences settings;

	private ProgressDialog progressDialog;
	/**
	 * Holds the addresses from the current search; a position clicked in deviceList is used as an
	 * index into this list.
	 */
	private List<String> discoveredDevices;

	@BindView(R.id.deviceList)
	ListView deviceList;

	@BindView(R.id.searchMessageTxt)
	TextView searchMessageTxt;

	@Override
	public void inject(ActivityInjector activityInjector) {
		activityInjector.inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_pair);

		deviceList.setOnItemClickListener((AdapterView<?> parent, View clickedView, int position, long id) -> {
			onDeviceClicked(parent, clickedView, position, id);
		});

		// Registering before the first scan lets the scan results and onBluetoothDisabled reach
		// this activity.
		scanner.setCallback(this);
		scanner.start();

		searchForDevices();
	}

	@Override
	public void onBluetoothDisabled() {
		speaker.speak(getString(R.string.bluetooth_must_be_enabled));
	}

	private void onDeviceClicked(AdapterView parent, View view, int position, long id) {
		// The address at the clicked position is saved as the device id, and the scanner is
		// disconnected before the screen finishes.
		settings.setBluetoothDeviceId(discoveredDevices.get(position));
		speaker.speak(getString(R.string.device_paired));
		scanner.disconnect();
		finish();
	}

	@OnClick
	public void searchForDevices() {
		// Each search starts a new list, so addresses from an earlier search are dropped.
		discoveredDevices = new ArrayList<>();
		progressDialog = ProgressDialog.show(BluetoothPairActivity.this, null, getString(R.string.searching_bluetooth_device));
		// The dialog cannot be cancelled; it stays open until onDevicesFound closes it.
		progressDialog.setCancelable(false);

		scanner.scanForDevices(10000);
	}


	@Override
	public void onDevicesFound(List<String> macAddresses) {
		discoveredDevices.addAll(macAddresses);
		// List positions line up with discoveredDevices when a search delivers its addresses in
		// one callback, because the list was emptied when the search started.
		deviceList.setAdapter(new ArrayAdapter(BluetoothPairActivity.this, R.layout.common_list_item_left, R.id.list_content, macAddresses));
		// An empty result switches to the no-devices message; the same text is both shown and
		// spoken.
		String message = macAddresses.size() > 0 ? getString(R.string.select_device) : getString(R.string.no_devices_found);
		searchMessageTxt.setText(message);
		speaker.speak(message);
		// This ends the modal state that searchForDevices opened.
		progressDialog.cancel();
		progressDialog = null;
	}

	@Override
	public void onScanFailed() {

	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onReading(double latitude, double longitude, double altitude, double distance, int mode, int status) {
		// intentionally not implemented for this activity
	}
}
