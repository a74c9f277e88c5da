package app.geo;

import com.amap.api.maps.model.LatLng;

import java.util.function.ToDoubleFunction;

/**
 * for: 提取经度
 */
public final class LongitudeExtractor implements ToDoubleFunction<LatLng> {
    @Override
    public double applyAsDouble(LatLng p) {
        // Longitude in degrees. A null point throws NullPointerException.
        return p.longitude;
    }
}
