// Stand-in for AMap's com.amap.api.maps.model.LatLng (AMap map SDK, not served here): a point in degrees, Parcelable.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fixed point whose two-argument constructor clamps and wraps, for example longitude 190 becomes
 * ((370 % 360) + 360) % 360 - 180 = -170; CREATOR reads with check off, keeping parcelled values
 * exactly.
 */
public final class LatLng implements Parcelable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this(latitude, longitude, true);
    }

    /**
     * With check set, the latitude is clamped to [-90, 90] and the longitude wrapped into [-180, 180).
     */
    public LatLng(double latitude, double longitude, boolean check) {
        if (check) {
            latitude = Math.max(-90.0, Math.min(90.0, latitude));
            if (longitude < -180.0 || longitude >= 180.0) {
                longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
            }
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble(), false);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
