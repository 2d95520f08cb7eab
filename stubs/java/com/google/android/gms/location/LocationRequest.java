// Stand-in for Google Play services' fused location request: interval and priority.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    // 102 is balanced power accuracy, the default.
    int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        // Unknown priorities are kept; Play services rejects them.
        this.priority = priority;
        return this;
    }
}
