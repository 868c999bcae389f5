/*
 * Reads a position once in the constructor and keeps it in two fields; the getters never query the
 * system again, so a newer position needs a new instance.
 */
package com.brivoto.dreamhouse.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, read once when constructed: the GPS provider's, else the
 * network provider's. Without a known position (or without the location permission) both values
 * stay 0.
 */
public class GPSTracker {

    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // GPS is tried first and the network provider only when GPS has no fix, so an old GPS
            // fix still wins over a newer network one.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
        // Otherwise both fields keep 0.0, the same values as a real fix at latitude 0, longitude
        // 0.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
