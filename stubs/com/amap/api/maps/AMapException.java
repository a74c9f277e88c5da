// Stand-in for AMap's com.amap.api.maps.AMapException (AMap SDK, not served here): the SDK's checked exception.
package com.amap.api.maps;

public class AMapException extends Exception {
}
