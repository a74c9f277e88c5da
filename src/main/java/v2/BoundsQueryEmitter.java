/*
 * Runs a rectangle query on subscribe: the record id and the two corners go to findInBounds, and
 * the resulting list is the Single's only value. The query runs on whichever thread subscribes, so
 * the caller picks the scheduler.
 */
package v2;

import com.amap.api.maps.model.LatLng;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;

public final class BoundsQueryEmitter implements SingleOnSubscribe {
    public final MeasureRepository repository;
    public final long recordId;

    public final LatLng southWest;
    public final LatLng northEast;

    public BoundsQueryEmitter(MeasureRepository repository, long recordId, LatLng southWest, LatLng northEast) {
        this.repository = repository;
        this.recordId = recordId;
        this.southWest = southWest;
        this.northEast = northEast;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        MeasureRepository measureRepository = this.repository;
        long j = this.recordId;
        LatLng latLng = this.southWest;
        LatLng latLng2 = this.northEast;
        // Arguments are passed as south latitude, north latitude, west longitude, then east
        // longitude, taken from the two corners.
        ArrayList inBounds = measureRepository.database.getRemoteKeysDao().findInBounds(j, latLng.latitude, latLng2.latitude, latLng.longitude, latLng2.longitude);
        emitter.onSuccess(inBounds);
    }
}
