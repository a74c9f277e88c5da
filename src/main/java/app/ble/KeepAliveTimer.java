package app.ble;

import android.os.CountDownTimer;
import android.os.Looper;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.service.YFSService;

import g5.v_2;

import v2.UserRepository;
import app.callback.PayResultHandler;
import app.callback.ResponseHandler;

public final class KeepAliveTimer extends CountDownTimer {

    public final YFSService service;

    /**
     * 总时长 10 小时，每 30 秒触发一次 onTick
     */
    public KeepAliveTimer(YFSService s) {
        // 10 h is 36,000,000 ms; at one tick per 30,000 ms that is about 1,200 keep-alive calls.
        super(10 * 60 * 60 * 1000, 30 * 1000);
        service = s;
    }

    @Override
    public void onFinish() {
        // Clears the service's reference once the 10 hours run out.
        service.pollTimer = null;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        YFSService target = service;
        v_2 single = YFSApp.getRepository(UserRepository.class).api.getConnectInfo();
        PayResultHandler mapper = new PayResultHandler(3);
        u5.i_2 request = new u5.f_2<>(single, mapper).h(d6.a_2.b);
        ResponseHandler fallback = new ResponseHandler(5);
        new u5.h_2<>(request, fallback, null).e(f5.c.a(Looper.myLooper())).a(new KeepAliveObserver(target));
    }

}
