// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeQuery (AMap search SDK, not served here).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
