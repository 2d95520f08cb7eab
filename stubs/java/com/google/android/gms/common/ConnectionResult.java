// Stand-in for Google Play services: the connection result codes that are used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
