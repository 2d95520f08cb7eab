package com.cynorix.lazzus.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cynorix.lazzus.support.Consumer;

/**
 * Keeps one pending action and callback between a permission request and its result. A second
 * request made before the result arrives replaces the first pair.
 */
public class LocationPermissionHelper {

    private Runnable pendingAction;
    private Consumer<Boolean> pendingCallback;

    public LocationPermissionHelper() {
    }

    /**
     * Requests permission before running an action if Location permission hasn't been previously
     * granted.
     * If Location permissions are granted, action is run immediately.
     * If missing, a permission request is sent and, if granted, the action is run. Else, the
     * callback is run with whether the permission request has been disabled by the user.
     *
     * @param activity hosting the view where feedback must be shown to the user
     * @param action   to run after the user confirms the permissions
     * @param callback to run if user denies permission
     */
    public void requestLocationPermission(Activity activity, Runnable action,
                                          Consumer<Boolean> callback) {

        // Either fine or coarse location is enough to run the action at once.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            pendingAction = action;
            pendingCallback = callback;

            // Request code 500 must match the case in onPermissionResult, which the activity has
            // to call from its own permission result callback.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    500);

        } else { // Already has permission, so carry on.
            action.run();
        }
    }

    /** Handles the result of the location permission request. */
    public void onPermissionResult(Activity activity, int requestCode,
                                   @NonNull String permissions[],
                                   @NonNull int[] grantResults) {

        switch (requestCode) {
            case 500:
                // A result that arrives with nothing pending is ignored, and so is a result for a
                // request made with a null callback.
                if (pendingAction != null && pendingCallback != null) {
                    boolean permissionGranted = false;
                    // Fine or coarse location is enough, as in requestLocationPermission. An empty
                    // grantResults (an interrupted request) grants nothing.
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            permissionGranted = true;
                            break;
                        }
                    }
                    if (permissionGranted) {
                        pendingAction.run();
                    } else {
                        // No rationale after a denial means further requests are blocked. Only
                        // fine location is checked, which an interrupted request leaves out of
                        // permissions.
                        boolean hasBeenDisabled = !ActivityCompat
                                .shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                        pendingCallback.accept(hasBeenDisabled);
                    }

                    // Cleared so that each request is answered only once.
                    pendingAction = null;
                    pendingCallback = null;
                }
        }

    }
}
