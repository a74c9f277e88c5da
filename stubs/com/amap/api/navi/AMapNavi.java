// Stand-in for AMap's com.amap.api.navi.AMapNavi (AMap navigation SDK, not served here). Road routes and turn-by-turn
// guidance need AMap's servers and road data, which can't be reached from here: the engine initialises, plans the
// straight leg from the first start point to the first end point, and on startNavi tells its listeners that guidance
// of the given kind started and gives the leg's length as the first prompt. Listeners are called on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private int emulatorNaviSpeed = 60;
    /** Length in metres of the planned leg, or -1 with no route. */
    private float routeLength = -1;

    private AMapNavi() {
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
        }
        instance = null;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        parallelRoadListeners.add(listener);
    }

    public void setEmulatorNaviSpeed(int speed) {
        this.emulatorNaviSpeed = speed;
    }

    /** Plans the straight leg between the first points; a missing start or end fails with AMap's codes 3 / 6. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        final AMapCalcRouteResult failure;
        if (from == null || from.isEmpty() || from.get(0) == null) {
            failure = new AMapCalcRouteResult(3, "起点错误", "start point missing");
        } else if (to == null || to.isEmpty() || to.get(0) == null) {
            failure = new AMapCalcRouteResult(6, "终点错误", "end point missing");
        } else {
            failure = null;
            routeLength = AMapUtils.calculateLineDistance(
                    new LatLng(from.get(0).getLatitude(), from.get(0).getLongitude()),
                    new LatLng(to.get(0).getLatitude(), to.get(0).getLongitude()));
        }
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (failure != null) {
                    listener.onCalculateRouteFailure(failure);
                } else {
                    listener.onCalculateRouteSuccess(new AMapCalcRouteResult(0, "成功", ""));
                }
            }
        });
        return failure == null;
    }

    /** Starts guidance of the given NaviType along the planned leg; false with no route. */
    public boolean startNavi(final int naviType) {
        if (routeLength < 0) {
            return false;
        }
        final String prompt = String.format("开始导航，全程约%d米", Math.round(routeLength));
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onStartNavi(naviType);
                listener.onGetNavigationText(naviType, prompt);
            }
        });
        return true;
    }

    /** Ends guidance: the planned leg is dropped. */
    public void stopNavi() {
        routeLength = -1;
    }
}
