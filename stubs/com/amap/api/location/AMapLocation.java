/*
 * Stand-in for the location SDK's fix type of the same name: a plain android.location.Location,
 * which is all GeoLocationInfo carries of it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }
}
