/*
 * Hosts AMap navigation: onCreate gets the shared NaviServices and the AMapNavi engine, tunes the
 * iFlytek voice, registers both the activity and the services as navigation listeners, and reads
 * the start and end points from the launching intent. Most SDK callbacks are left empty; only init
 * failure, route-calculation failure and elevated or parallel road changes show toasts, and
 * cancelling closes the screen. onPause silences both speech engines and empties the pending
 * message queue, while onDestroy also releases the view, engine and speech engines and clears the
 * static singletons so a later launch rebuilds them.
 */
package app.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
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
import com.amap.api.navi.model.NaviLatLng;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.ArrayList;

import app.device.IflytekSpeaker;
import app.device.NaviServices;
import app.device.VoiceBroadcaster;

public class NaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {

    /**
     * Raw list that onCreate fills with the NaviLatLng read from the "start" intent extra.
     */
    public final ArrayList startPoints = new ArrayList<>();

    /**
     * Raw list that onCreate fills with the NaviLatLng read from the "end" intent extra.
     */
    public final ArrayList endPoints = new ArrayList<>();

    /**
     * Raw list like the two above but not final, so the reference itself can be replaced.
     */
    public ArrayList waypoints = new ArrayList<>();

    /**
     * Engine singleton taken in onCreate; it stays null if getInstance throws AMapException, which
     * is why onDestroy checks it before stopping navigation.
     */
    public AMapNavi naviEngine;

    /**
     * Must be assigned before onResume, since onResume, onPause and onDestroy call it with no null
     * check.
     */
    public AMapNaviView naviView;

    /**
     * Process-wide services shared across launches until onDestroy clears NaviServices.instance.
     */
    public NaviServices services;

    @Override
    public final void onInitNaviFailure() {

        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public final void onStartNavi(final int i) {

    }

    @Override
    public final void onTrafficStatusUpdate() {

    }

    @Override
    public final void onLocationChange(final AMapNaviLocation location) {

    }

    @Override
    public final void onGetNavigationText(final int type, final String message) {

    }

    @Override
    public final void onGetNavigationText(final String s) {

    }

    @Override
    public final void onEndEmulatorNavi() {

    }

    @Override
    public final void onArriveDestination() {

    }

    @Override
    public final void onArrivedWayPoint(final int i) {

    }

    @Override
    public final void onGpsOpenStatus(final boolean enabled) {

    }

    @Override
    public final boolean onNaviBackClick() {

        return false;
    }

    @Override
    public final void onNaviCancel() {

        finish();
    }

    @Override
    public final void onNaviSetting() {

    }

    @Override
    public final void onNaviMapMode(final int isLock) {

    }

    @Override
    public final void onNaviTurnClick() {

    }

    @Override
    public final void onNextRoadClick() {

    }

    @Override
    public final void onScanViewButtonClick() {

    }

    @Override
    public final void onLockMap(final boolean isLock) {

    }

    @Override
    public final void onMapTypeChanged(final int mapType) {

    }

    @Override
    public final void onNaviViewLoaded() {

        Log.d("wlx", "导航页面加载成功");
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public final void onCalculateRouteFailure(final int errorInfo) {

    }

    @Override
    public final void onCalculateRouteSuccess(final int[] ids) {

    }

    @Override
    public final void onGpsSignalWeak(final boolean b) {

    }

    @Override
    public final void hideCross() {

    }

    @Override
    public final void showCross(final AMapNaviCross naviCross) {

    }

    @Override
    public final void hideLaneInfo() {

    }

    @Override
    public final void showLaneInfo(final AMapLaneInfo laneInfo) {

    }

    @Override
    public final void showLaneInfo(final AMapLaneInfo[] laneInfos, final byte[] bytes, final byte[] bytes1) {

    }

    @Override
    public final void updateIntervalCameraInfo(final AMapNaviCameraInfo meCameraInfo, final AMapNaviCameraInfo aCameraInfo, final int i) {

    }

    @Override
    public final void updateCameraInfo(final AMapNaviCameraInfo[] cameraInfos) {

    }

    @Override
    public final void onServiceAreaUpdate(final AMapServiceAreaInfo[] areaInfos) {

    }

    @Override
    public final void showModeCross(final AMapModelCross modelCross) {

    }

    @Override
    public final void hideModeCross() {

    }

    @Override
    public void onCalculateRouteSuccess(final AMapCalcRouteResult result) {

    }

    @Override
    public final void onCalculateRouteFailure(final AMapCalcRouteResult result) {

        Log.e("dm", "--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + result.getErrorCode() + ",Error Message= " + result.getErrorDescription());
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");
        Toast.makeText(this, "errorInfo：" + result.getErrorDetail() + ", Message：" + result.getErrorDescription(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onReCalculateRouteForYaw() {

    }

    @Override
    public final void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public final void onNaviInfoUpdate(final NaviInfo naviInfo) {

    }

    @Override
    public final void updateAimlessModeStatistics(final AimLessModeStat aimLessModeStat) {

    }

    @Override
    public final void updateAimlessModeCongestionInfo(final AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public final void onNaviRouteNotify(final AMapNaviRouteNotifyData naviRouteNotifyData) {

//路线更新
    }

    @Override
    public final void notifyParallelRoad(final AMapNaviParallelRoadStatus parallelRoadStatus) {
//高架路

        if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            Toast.makeText(this, "当前在高架上", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在高架上");
        } else if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
            Toast.makeText(this, "当前在高架下", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在高架下");
        }
//主路 辅路
        if (parallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主路");
        } else if (parallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在辅路");
        }
    }

    @Override
    public final void notifyParallelRoad(final int i) {

    }

    @Override
    public final void OnUpdateTrafficFacility(final AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public final void OnUpdateTrafficFacility(final AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public final void onPlayRing(final int i) {

    }

    @Override
    public final void onNaviViewShowMode(final int showMode) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set, so this comes right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Context context = getApplicationContext();
        // Reuses services an earlier activity created; because onDestroy nulls the instance, the
        // first launch after a teardown builds a new one from the application context.
        if (NaviServices.instance == null) {
            NaviServices.instance = new NaviServices(context);
        }
        services = NaviServices.instance;
        // tune the iFlytek synthesizer voice
        final IflytekSpeaker iflytekSpeaker = services.iflytekSpeaker;
        // The voice settings are applied only when both the speaker and its synthesizer exist;
        // otherwise none of them is set.
        if (iflytekSpeaker != null) {
            final SpeechSynthesizer synthesizer = iflytekSpeaker.synthesizer;
            if (synthesizer != null) {
                synthesizer.setParameter("voice_name", "xiaoyan");
                iflytekSpeaker.synthesizer.setParameter("speed", "75");
                iflytekSpeaker.synthesizer.setParameter("volume", "tts_volume");
                iflytekSpeaker.synthesizer.setParameter("pitch", "tts_pitch");
                iflytekSpeaker.synthesizer.setParameter("request_audio_focus", "false");
                iflytekSpeaker.synthesizer.setParameter("voice_name", "vixy");
            }
        }
        // playback callbacks go back to the shared services
        services.player.callback = services;
        try {
            // If getInstance throws AMapException, the rest of this block is skipped: no listeners
            // are registered, no points are read and naviEngine stays null.
            naviEngine = AMapNavi.getInstance(getApplicationContext());
            // Both the activity and the shared services are registered, so navigation events reach
            // both.
            naviEngine.addAMapNaviListener(this);
            naviEngine.addAMapNaviListener(services);
            naviEngine.addParallelRoadListener(this);
            // Sets the speed that emulated navigation runs at.
            naviEngine.setEmulatorNaviSpeed(60);
            final Intent intent = getIntent();
            // A missing extra gives null, and that null is still added to the point list.
            final NaviLatLng start = intent.getParcelableExtra("start");
            final NaviLatLng stop = intent.getParcelableExtra("end");
            startPoints.add(start);
            endPoints.add(stop);

        } catch (final AMapException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // naviEngine is null when getInstance threw in onCreate, and then there is no engine to
        // stop or destroy.
        if (naviEngine != null) {
            naviEngine.stopNavi();
            AMapNavi.destroy();
        }
        // The system TTS is stopped before it is shut down, so queued speech is cut off first;
        // clearing VoiceBroadcaster.instance then drops the static reference to the shut-down
        // broadcaster.
        final VoiceBroadcaster voiceBroadcaster = services.voiceBroadcaster;
        if (voiceBroadcaster != null) {
            final TextToSpeech textToSpeech = voiceBroadcaster.tts;
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
            final TextToSpeech textToSpeechToShutdown = voiceBroadcaster.tts;
            if (textToSpeechToShutdown != null) {
                textToSpeechToShutdown.shutdown();
            }
            VoiceBroadcaster.instance = null;
        }
        final IflytekSpeaker iflytekSpeaker = services.iflytekSpeaker;
        if (iflytekSpeaker != null) {
            final SpeechSynthesizer synthesizer = iflytekSpeaker.synthesizer;
            if (synthesizer != null) {
                synthesizer.stopSpeaking();
            }
            // Marks the speaker idle once speech has been stopped, before its synthesizer is
            // destroyed and its static instance cleared.
            iflytekSpeaker.speaking = false;
            final SpeechSynthesizer synthesizerToDestroy = iflytekSpeaker.synthesizer;
            if (synthesizerToDestroy != null) {
                synthesizerToDestroy.destroy();
            }
            IflytekSpeaker.instance = null;
        }
        // Clearing the singleton makes the next onCreate build fresh NaviServices instead of
        // reusing one whose speech engines were destroyed above.
        NaviServices.instance = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    public final void onPause() {

        super.onPause();
        naviView.onPause();
        final VoiceBroadcaster voiceBroadcaster = services.voiceBroadcaster;
        if (voiceBroadcaster != null) {
            final TextToSpeech textToSpeech = voiceBroadcaster.tts;
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
        }
        final IflytekSpeaker iflytekSpeaker = services.iflytekSpeaker;
        if (iflytekSpeaker != null) {
            final SpeechSynthesizer synthesizer = iflytekSpeaker.synthesizer;
            if (synthesizer != null) {
                synthesizer.stopSpeaking();
            }
            iflytekSpeaker.speaking = false;
        }
        services.pendingMessages.clear();
    }
}
