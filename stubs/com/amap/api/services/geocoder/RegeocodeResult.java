// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeResult (AMap search SDK, not served here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
