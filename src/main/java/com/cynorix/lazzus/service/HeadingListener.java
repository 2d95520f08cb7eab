/*
 * Sensor event listener that also receives heading updates as a float.
 */
package com.cynorix.lazzus.service;

import android.hardware.SensorEventListener;

public interface HeadingListener extends SensorEventListener {

    public void onHeadingChanged(float heading);

}
