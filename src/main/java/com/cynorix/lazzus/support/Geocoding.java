/*
 * Reverse-geocodes a coordinate with the platform Geocoder in the default locale, reading only the
 * first match. One method returns the street name and house number, the other the full address
 * text. Both catch and log IOException, so callers see a failure the same way as no match.
 */
package com.cynorix.lazzus.support;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Geocoding {
    public static String[] reverseGeocodeStreet(double latitude, double longitude, Context context) {
        // Index 0 holds the street name and index 1 the number; both stay null when nothing is
        // found or the lookup fails.
        String[] street = new String[2];

        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.getDefault());
            // getFromLocation is a synchronous lookup, so the caller waits for it to finish.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                street[0] = address.getThoroughfare();
                street[1] = address.getSubThoroughfare();
            }
        } catch (IOException e) {
            Log.d("GEOCODER", "IOException when reverse geocoding.");
        }

        return street;
    }

    public static String reverseGeocodeAddress(double latitude, double longitude, Context context) {
        String retAddress = null;

        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder();

                // Each line gets a trailing ", ", so lines A and B give "A, B, ". With no lines
                // the result is an empty string rather than null.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(address.getAddressLine(i)).append(", ");
                }
                retAddress = strReturnedAddress.toString();
            }
        } catch (IOException e) {
            Log.d("GEOCODER", "IOException when reverse geocoding.");
        }

        // The result is null when there is no match or the lookup throws.
        return retAddress;
    }
}
