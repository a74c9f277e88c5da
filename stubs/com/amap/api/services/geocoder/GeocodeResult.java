// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (AMap search SDK, not served here).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    /**
     * Kept but never read: this stub has no getGeocodeQuery, which AMap's class offers.
     */
    private final GeocodeQuery query;
    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> geocodeAddressList) {
        this.query = query;
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
