/*
 * Wraps a Google Play services fused location client and passes each location result on to
 * registered listeners. startTracking asks for high-accuracy updates every 1000 ms with this
 * object as the callback. onLocationResult keeps the result's last location and hands it to every
 * listener in the order they were added. A requesting flag makes repeated start or stop calls do
 * nothing, so the callback is registered at most once.
 */
package com.cynorix.lazzus.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;

public class LocationTracker extends LocationCallback {

    private Location lastLocation;

    private String provider = LocationManager.NETWORK_PROVIDER;
    private float minAccuracy = -1;
    private float minSpeed = -1;

    private Context context;
    private ArrayList<LocationUpdateListener> listeners;
    /**
     * Set once updates are requested and cleared once they are removed; it is what keeps
     * startTracking from registering the callback twice.
     */
    private boolean requesting;
    private final FusedLocationProviderClient fusedClient;

    public LocationTracker(Context context) {
        listeners = new ArrayList<LocationUpdateListener>();
        this.context=context;
        fusedClient = new FusedLocationProviderClient(context);
    }


    @Override
    public void onLocationResult(LocationResult result) {
        // Only the newest location in the result reaches the listeners; earlier locations in the
        // same batch are dropped.
        lastLocation = result.getLastLocation();

        for (LocationUpdateListener listener : listeners) {
            listener.onLocationChanged(lastLocation);
        }
    }

    public void addListener(LocationUpdateListener listener) {
        listeners.add(listener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isSupported() {

        return true;
    }

    public void removeListener(LocationUpdateListener listener) {
        listeners.remove(listener);
    }

    public boolean startTracking() {
        Log.d("LOCATION_SERVICE", "GPS Start");
        if (!requesting) {
            Log.d("LOCATION_SERVICE", "GPS Start provider:"+LocationManager.GPS_PROVIDER);
            Log.d("LOCATION_SERVICE", "NETWORK Start provider:"+LocationManager.NETWORK_PROVIDER);

            LocationRequest locationRequest = new LocationRequest()
                    .setInterval(1000L)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            fusedClient.requestLocationUpdates(locationRequest, this, null);
            requesting = true;
        }
        // Returns true after any call, whether updates were requested just now or by an earlier
        // call.
        return requesting;
    }

    public void stopTracking() {
        Log.d("LOCATION_SERVICE", "GPS Stop");
        if (requesting) {
            fusedClient.removeLocationUpdates(this);
            requesting = false;
        }
    }


}
