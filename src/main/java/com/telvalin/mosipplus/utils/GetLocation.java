package com.telvalin.mosipplus.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the network provider or else GPS.
 */
public class GetLocation {
    private boolean canGetLocation;
    private Location location;

    public GetLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                if (location == null) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        }
    }

    /** A position provider is switched on. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /** Latitude of the last known position, 0 without one. */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    /** Longitude of the last known position, 0 without one. */
    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
