/*
 * Counts down for 10 hours, ticking every 30 seconds; each tick requests connect info from
 * UserRepository and passes the mapped result to a KeepAliveObserver bound to the service. When
 * the countdown finishes it clears the service's pollTimer.
 */
package app.ble;

import android.os.CountDownTimer;
import android.os.Looper;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.service.YFSService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserRepository;
import app.callback.PayResultHandler;
import app.callback.ResponseHandler;

public final class KeepAliveTimer extends CountDownTimer {

    public final YFSService service;

    /**
     * 总时长 10 小时，每 30 秒触发一次 onTick
     */
    public KeepAliveTimer(YFSService s) {
        // 36,000,000 ms at 30,000 ms intervals gives about 1200 ticks.
        super(10 * 60 * 60 * 1000, 30 * 1000);
        service = s;
    }

    @Override
    public void onFinish() {
        service.pollTimer = null;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        YFSService target = service;
        Single single = YFSApp.getRepository(UserRepository.class).api.getConnectInfo();
        // Errors become a value through onErrorReturn, so the observer receives a result on the
        // looper of the thread running onTick.
        single.map(new PayResultHandler(3)).subscribeOn(Schedulers.io())
                .onErrorReturn(new ResponseHandler(5)).observeOn(AndroidSchedulers.from(Looper.myLooper())).subscribe(new KeepAliveObserver(target));
    }

}
