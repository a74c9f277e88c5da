/*
 * Handles the result of deleting a measurement draft from the map screen. On a true result it
 * removes the selected polygon from the overlay caches and the map, and posts a message with what
 * set to 3 and the record id to the overlay manager's handler. It then removes the selected
 * marker, clears the selected record, shows a success toast and cancels the confirm dialog. A
 * false result does nothing, and an error only shows a failure toast.
 */
package app.auth;

import android.content.DialogInterface;
import android.os.Message;
import android.util.LruCache;
import android.widget.Toast;

import com.amap.api.maps.model.Polygon;
import app.device.MeasureOverlays;
import app.sync.RecordSyncWorker;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public final class RecordDeleteObserver implements SingleObserver {
    public final MapActivity activity;
    public final MeasureRecordEntity entity;
    public final DialogInterface dialog;
    public final String cacheKey;

    public RecordDeleteObserver(MapActivity mapActivity, String key, MeasureRecordEntity entity, DialogInterface dialogInterface) {
        activity = mapActivity;
        cacheKey = key;
        this.entity = entity;
        dialog = dialogInterface;
    }

    @Override public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onSuccess(Object obj) {
        Boolean success = (Boolean) obj;
        if (success) {
            // The overlay clean-up and the handler message both depend on a selected polygon.
            // Without one, only the marker, record and toast steps run.
            if (activity.selectedPolygon != null) {
                String key = cacheKey;
                try {
                    LruCache<String, Polygon> cache = MeasureOverlays.polygonCache;
                    // Entries under the passed key and under the polygon's own id are both
                    // removed. Any exception in this block is ignored, so the handler message and
                    // later steps still run.
                    cache.remove(key);
                    cache.remove(activity.selectedPolygon.getId());
                    MeasureOverlays.recordsById.remove(activity.selectedPolygon.getId());
                    activity.selectedPolygon.remove();
                } catch (Exception ignored) {
                }
                RecordSyncWorker overlayManager = activity.overlayManager;
                RecordEntity record = entity;
                // Message.obtain takes a Message from the shared pool instead of allocating a new
                // one.
                Message message = Message.obtain();
                message.what = 3;
                message.obj = record.id;
                overlayManager.handler.sendMessage(message);
            }
            if (activity.selectedMarker != null) {
                activity.selectedMarker.remove();
            }
            if (activity.selectedRecord != null) {
                activity.selectedRecord = null;
            }
            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }

    @Override public final void onError(Throwable e) {
        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
    }
}
