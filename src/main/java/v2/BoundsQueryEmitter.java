package v2;

import com.amap.api.maps.model.LatLng;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;

/**
 * Runs the bounds query on the caller's thread and hands the list to a Single emitter.
 */
public final class BoundsQueryEmitter {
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

    public final void emitResult(SingleCreate.Emitter emitter) {
        MeasureRepository measureRepository = this.repository;
        long j = this.recordId;
        LatLng latLng = this.southWest;
        LatLng latLng2 = this.northEast;
        // The box runs from southWest (minimum latitude and longitude) to northEast (maximum).
        ArrayList inBounds = measureRepository.database.getRemoteKeysDao().queryInBounds(j, latLng.latitude, latLng2.latitude, latLng.longitude, latLng2.longitude);
        Object obj = emitter.get();
        DisposableHelper andSet = DisposableHelper.DISPOSED;
        if (obj != andSet) {
            // Swapping in DISPOSED makes delivery happen at most once. If the emitter was already
            // disposed, the query result is dropped.
            Disposable andSet2 = (Disposable) emitter.getAndSet(andSet);
            if (andSet2 != andSet) {
                try {
                    // A null list becomes an error, because a Single cannot emit null.
                    if (inBounds == null) {
                        emitter.a.onError(ExceptionHelper.createNullPointerException("onSuccess called with a null value."));
                    } else {
                        emitter.a.a(inBounds);
                    }
                } finally {
                    if (andSet2 != null) {
                        andSet2.dispose();
                    }
                }
            }
        }
    }
}
