/*
 * Handles the keep-alive result. It posts reachability to service.runningState and starts
 * syncDrafts only when the server answered as reachable. Errors are logged and leave runningState
 * unchanged.
 */
package app.ble;

import android.util.Log;

import com.cyrenix.yfs.service.YFSService;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 保活请求的结果：服务器是否可达，交给 runningState；可达时上传草稿
 */
public final class KeepAliveObserver implements SingleObserver<Boolean> {
    public final YFSService service;

    public KeepAliveObserver(YFSService service) {
        this.service = service;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onSuccess(Boolean reachable) {
        // postValue allows this to run on a background scheduler thread.
        service.runningState.postValue(reachable);
        if (reachable) {
            service.syncDrafts();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Log.w("KeepAliveObserver", throwable.getMessage(), throwable);
    }
}
