/*
 * Wires a BluetoothPairActivity to its layout in ButterKnife's style. The constructor looks up the
 * search message text and the device list into the activity's fields, and sends taps on the retry
 * button to searchForDevices. unbind undoes all of this, and it may run only once.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynorix.lazzus.R;

public class BluetoothPairActivity_ViewBinding implements Unbinder {
  private BluetoothPairActivity target;
  /**
   * Kept so that unbind can detach the click listener from the retry button.
   */
  private View view;

  public BluetoothPairActivity_ViewBinding(BluetoothPairActivity target, View source) {
    this.target = target;

    target.searchMessageTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.searchMessage, "field 'searchMessageTxt'", TextView.class);
    target.deviceList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bluetoothDevicesList, "field 'deviceList'", ListView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.retryDiscoveryButton, "method 'searchForDevices'");
    // DebouncingOnClickListener ignores further clicks that arrive before the first one is
    // handled, so a quick double tap starts only one search.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchForDevices();
      }
    });
  }

  @Override
  public void unbind() {
    BluetoothPairActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchMessageTxt = null;
    target.deviceList = null;

    view.setOnClickListener(null);
    view = null;
  }
}
