/*
 * Listener type that LocationTracker calls through onLocationChanged with each new location.
 */
package com.cynorix.lazzus.service;

import android.location.LocationListener;

public interface LocationUpdateListener extends LocationListener {
}
