/*
 * Queues navigation prompts from the AMap navigation SDK and speaks them one at a time through
 * IflytekSpeaker. onGetNavigationText(int, String) appends the text and sends message 2. The
 * main-looper handler turns message 2 into message 1 only when the player is idle, and message 1
 * speaks and removes the oldest queued text. The constructor creates the shared VoiceBroadcaster
 * and IflytekSpeaker on first use and reuses them afterwards. The other listener callbacks are
 * empty.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

import java.util.LinkedList;

/**
 * 导航语音：把导航 SDK 的播报文字排队，逐条交给讯飞播报
 */
public final class NaviServices implements AMapNaviListener, SpeechCallback {

    public static NaviServices instance = null;

    // 讯飞 TTS
    public IflytekSpeaker iflytekSpeaker;

    // 系统 TTS
    public VoiceBroadcaster voiceBroadcaster;

    // 当前播报引擎
    public IflytekSpeaker player;

    // 待播报的文字
    public final LinkedList<String> pendingMessages = new LinkedList<>();

    // 1：播报下一条；2：空闲时开始播报
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 speaks the head of the queue and removes it. With a null player or an
            // empty queue it does nothing.
            if (msg.what == 1) {
                if (player != null && pendingMessages.size() > 0) {
                    player.speak(pendingMessages.removeFirst());
                }
            } else if (msg.what == 2) {
                // Message 2 starts playback only when idle. While player.speaking is true, the
                // text stays queued until a later message 1.
                if (player != null && !player.speaking) {
                    // This is sent as a new message, not handled inline, so it runs after messages
                    // already waiting on the main queue.
                    obtainMessage(1).sendToTarget();
                }
            }
        }
    };

    public NaviServices(Context context) {
        // Reuses the broadcaster that AppConstants.speak may already have created.
        if (VoiceBroadcaster.instance == null) {
            VoiceBroadcaster.instance = new VoiceBroadcaster(context);
        }
        voiceBroadcaster = VoiceBroadcaster.instance;
        if (IflytekSpeaker.instance == null) {
            IflytekSpeaker.instance = new IflytekSpeaker(context);
        }
        iflytekSpeaker = IflytekSpeaker.instance;
        // Playback goes through the iFlytek engine, not the system TTS.
        player = iflytekSpeaker;
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Queues the text before signalling, so prompts are spoken in the order they arrive and
        // none is skipped when the player is busy.
        pendingMessages.addLast(text);
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * This overload is ignored; only the variant with a type queues text.
     */
    @Override
    public void onGetNavigationText(String text) {
    }

    /**
     * This callback and those after it are required by AMapNaviListener and do nothing here.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] areaInfos) {
    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void notifyParallelRoad(int status) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }
}
