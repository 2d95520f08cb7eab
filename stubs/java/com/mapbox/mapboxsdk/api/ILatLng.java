// Stand-in for the map SDK's point interface: a latitude and longitude in degrees.
package com.mapbox.mapboxsdk.api;

public interface ILatLng {
    double getLatitude();

    double getLongitude();
}
