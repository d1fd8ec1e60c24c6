/*
 * Holds a city name, address, time and location object through plain getters and setters. The city
 * name, address and time carry @DbColumn annotations under a @DbTable class, but the location
 * field has none.
 */
package app.core;

import com.amap.api.location.AMapLocation;

@DbTable(name = "c")
public class GeoLocationInfo {
    @DbColumn(name = "a2", type = 6)
    private String cityName;
    private AMapLocation location;
    @DbColumn(name = "a4", type = 6)
    private String address;
    @DbColumn(name = "a3", type = 5)
    private long time;

    public final AMapLocation getLocation() {
        return location;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setLocation(AMapLocation aMapLocation) {
        this.location = aMapLocation;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getAddress() {
        return address;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final String getCityName() {
        return cityName;
    }

    public final long getTime() {
        return time;
    }
}
