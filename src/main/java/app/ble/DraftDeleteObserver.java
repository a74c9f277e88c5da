package app.ble;

import android.util.Log;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Logs whether one draft was saved to the server (and its local copy deleted).
 */
public final class DraftDeleteObserver implements SingleObserver<Boolean> {
    public final long id;

    public DraftDeleteObserver(long id) {
        this.id = id;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onSuccess(Boolean saved) {
        Log.w("YFSService", "草稿同步 " + id + "：" + (saved ? "成功" : "失败"));
    }

    @Override
    public void onError(Throwable throwable) {
        Log.w("YFSService", "草稿同步 " + id + "：" + throwable.getMessage(), throwable);
    }
}
