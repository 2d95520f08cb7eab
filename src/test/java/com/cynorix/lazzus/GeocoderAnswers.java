/*
 * A Robolectric shadow that makes every Geocoder reverse lookup return one static list, whatever
 * the coordinates or the requested maximum.
 */
package com.cynorix.lazzus;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding makes its own Geocoder per call, so Robolectric's per-instance answers can't reach it:
 * a test that uses this shadow sets the addresses found here.
 */
@Implements(Geocoder.class)
public class GeocoderAnswers {
    /**
     * Static and shared by all tests: a test must set it before geocoding, and nothing here resets
     * it afterwards.
     */
    public static List<Address> found = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        return found;
    }
}
