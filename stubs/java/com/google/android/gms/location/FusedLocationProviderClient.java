// Stand-in for Google Play services' fused location provider: hands requests on to Android's
// LocationManager (GPS for high accuracy, and the network provider where there is one), so each
// fix a provider gives reaches the callback as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A null looper means the calling thread's looper. A callback already registered has its
     * request replaced.
     */
    public synchronized void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        Looper target = looper != null ? looper : Looper.myLooper();
        List<String> providers = locationManager.getAllProviders();
        // Other priorities never use GPS. With neither provider present nothing is registered and
        // no error comes. The library instead fuses its sources and reports failure through the
        // Task it returns.
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY && providers.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, listener, target);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0, listener, target);
        }
    }

    public synchronized void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
    }
}
