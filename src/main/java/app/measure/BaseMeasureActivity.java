/*
 * Base screen for map-based measurements. It follows the GPS location, starts, pauses, resumes and
 * ends a measurement from two buttons, and draws the recorded track with start and end markers.
 * The action button toggles measuring: starting hands measureRecord to the service and stamps its
 * start time, and ending stamps the end time, pauses the service and opens a save-or-exit dialog.
 * Track points arrive from the service's live point list through observeData, and drawTrack adds
 * them to the record. Pause state is kept both here and in the service's view model, and the
 * measuring flag is mirrored into viewModel.
 */
package app.measure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.service.YFSService;
import com.cyrenix.yfs.ui.test.TestResultActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.callback.CallbackDispatcher;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.map.DialogActionHandler;
import app.map.MapActivity2;
import app.util.CollectionUtils;
import app.dialog.DialogHelper;
import app.util.StringUtils;
import app.ble.MeasureViewModel;
import viewmodel.MeasureStateViewModel;

/**
 * 测量功能基类
 *
 */
public abstract class BaseMeasureActivity extends MapActivity2 implements View.OnClickListener {

    /**
     * Assigned in onCreate, so it is null until then; every setMeasuring call depends on that
     * order.
     */
    public MeasureStateViewModel viewModel;

    /** 正在测量的记录（即 record） */
    public final MeasureRecordEntity measureRecord = record;

    public static final String TAG5 = BaseMeasureActivity.class.getSimpleName();
    /** 测量状态 */
    public boolean measuring = false;
    public ArrayList measuredPoints = new ArrayList();
    /** 是否暂停状态 */
    public boolean paused = false;
    /** 界面元素 */
    public Button btnAction;
    /** 暂停按钮 */
    public Button pauseButton;
    /** 暂停图标 */
    public ImageView pauseIcon;
    /** 地图上显示的测量轨迹线 */
    public Polyline trackLine;
    /** 地图上标记的起点标记 */
    public MultiPointOverlay startOverlay = null;
    public MultiPointOverlay middleOverlay = null;
    /** 地图上标记测量的终点标记 */
    public MultiPointOverlay endOverlay = null;

    @Override
    public final void onLocationUpdate(AMapLocation location) {
        // A null location skips the marker and record updates, but it is still passed to the
        // parent when not measuring.
        if (null != location) {
            updateLocationMarker(location);
            this.currentLocation = location;
            lastLocation = location;
            // Address and speed are copied only while the record has no location yet, so the first
            // fix fills them; drawTrack refreshes them on later ticks.
            if (StringUtils.isEmpty(measureRecord.location)) {
                measureRecord.location = location.getAddress();
                measureRecord.averageSpeed = location.getSpeed();
            }
        }
        // While measuring, the parent's location handling is skipped.
        if (!measuring) {
            super.onLocationUpdate(location);
        }
    }

    @Override
    public final void observeData() {
        super.observeData();
        // The service's track reaches drawTrack through CallbackDispatcher kind 16.
        getService().service.pointsLive.observe(this, new CallbackDispatcher(16, this));
    }

    public abstract void onMeasureStart();

    /** 当前卫星定位的坐标，尚无定位时为 null */
    public final LatLng getGpsLatLng() {
        // Builds a new LatLng from the latest fix's latitude and longitude on each call.
        return currentLocation == null ? null : new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    /** 恢复测量状态：按钮改为测量中样式 */
    public final void updateMeasure(Button button, boolean measuring) {
        // A null button skips everything, including the flag and the view model. The measuring
        // style is applied whatever the flag's value.
        if (null != button) {
            this.measuring = measuring;
            MeasureFormatter.setMeasuringStyle(this, button);
            viewModel.setMeasuring(measuring);
        }
    }

    /**
     * 确认结束测量
     */
    public void confirmEndMeasure(ArrayList points) {
        // The end time is stamped before the canEndMeasure check, so a refused end still updates
        // it.
        recordEndTime();
        if (false == canEndMeasure()) return;
        Log.w(TAG5, "结束测量");
        // Silently pauses the service's tracking before asking whether to save.
        pauseMeasure(false);
        // The save listener receives the point list, and ExitDialogListener with mode 1 handles
        // cancel.
        SaveTrackListener confirmListener = new SaveTrackListener(this, points);
        ExitDialogListener cancelListener = new ExitDialogListener(this, 1);
        DialogHelper dialog = new DialogHelper(this, confirmListener, cancelListener);
        dialog.messageRes = R.string.dialog_exit_testing;
        dialog.show();
    }

    /**
     * 绘制轨迹
     * @param points 获取到的轨迹点位
     */
    public void drawTrack(List<LatLng> points) {
        // Logs a count of 0 for a null list.
        Log.i(TAG5, "tick location: " + (points != null ? points.size() : 0));
        // Speed and address are refreshed from the last fix on every tick, even when the point
        // list is empty.
        if (null != lastLocation) {
            measureRecord.averageSpeed = lastLocation.getSpeed();
            measureRecord.location = lastLocation.getAddress();
        }
        // Null or empty lists stop here, and the existing markers stay as they were.
        if (null == points || CollectionUtils.isEmpty(points)) {
            return;
        }
        measureRecord.addAllLL(points);

        // 绘制开始标记和结束标记
        if (points.size() > 0) {
            // 起点标记
            if (null != startOverlay) { startOverlay.remove(); }
            // The old start marker is removed before the new one is placed, and the end marker is
            // handled the same way, so at most one of each exists. A single point gets only a
            // start marker; three points get a start marker at index 0 and an end marker at index
            // 2.
            startOverlay = MeasureOverlays.addStartPoint(aMap, points.get(0));
            // 终点标记
            if (points.size() > 1) {
                if (null != endOverlay) { endOverlay.remove(); }
                endOverlay = MeasureOverlays.addEndPoint(aMap, points.get(points.size() - 1));
            }
        }
    }

    /** 检查是否可以结束测量 */
    public boolean canEndMeasure() {
        // The default always allows ending; subclasses can override it to refuse.
        return true;
    }

    /** 数值低于阈值时暂停测量并弹窗提示 */
    public final boolean checkSlopeReached(float slope) {
        // Below 0.0089 the measurement pauses silently and a dialog opens with ExitDialogListener
        // mode 0 as its cancel action. Returns true only when that dialog was shown.
        if (slope < 0.0089) {
            pauseMeasure(false);
            DialogHelper.createSmallAreaDialog(BaseMeasureActivity.this,
                    new DialogActionHandler(5, BaseMeasureActivity.this), new ExitDialogListener(BaseMeasureActivity.this, 0)).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void finish() {
        // Stops the service after finishing, whichever path called finish.
        super.finish();
        stopService();
    }

    @Override
    public final void onBackPressed() {
        // While measuring, back asks for confirmation with a spoken prompt instead of leaving.
        if (this.measuring) {
            speak("正在测量中，是否确定退出？");
            DialogHelper.showExitDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            if (!measuring) {
                // Any exception from handing the record to the service is ignored, and the start
                // carries on.
                try {
                    this.measuring = true;
                    getService().setMeasureRecord(measureRecord);
                } catch (Exception e) { }
                // The start time is set only once, so a restart on the same record keeps its first
                // start time.
                if (null != measureRecord && measureRecord.startTime == null) {
                    measureRecord.startTime = new Date();
                    Log.w(TAG5, "设置测量记录：开始时间 => " + measureRecord.startTime);
                }
                MeasureFormatter.setMeasuringStyle(this, btnAction);
                measuring = true;
                viewModel.setMeasuring(true);
                speak("开始测量");
                if (null != pauseButton) {
                    pauseButton.setVisibility(View.VISIBLE);
                }
            } else {
                // If canEndMeasure refuses, the button and the flags stay in their measuring
                // state.
                if (canEndMeasure()) {
                    measuring = false;
                    MeasureFormatter.setFinishedStyle(this, btnAction);
                    recordEndTime();
                    pauseMeasure(false);
                    confirmEndMeasure(measuredPoints);
                    speak("结束测量");
                    if (null != pauseButton) {
                        pauseButton.setVisibility(View.GONE);
                    }
                }
            }
        } else if (v.getId() == R.id.btn_pause) {
            // The pause button toggles between pause and resume based on the paused flag.
            if (paused) {
                resumeMeasure(true);
            } else {
                pauseMeasure(true);
            }
        }
    }

    /**
     * 暂停测量
     * @param toast 是否提示
     */
    public final synchronized void pauseMeasure(boolean toast) {
        // Speaks only when asked to and not already paused, so repeated pauses stay silent.
        if (toast && !paused) speak("暂停测量");
        paused = true; // 暂停运动测量
        MeasureViewModel service = getService().service;
        // Locking the service object groups these three writes for any code that also synchronizes
        // on it.
        synchronized (service) {
            service.tracking = false;
            service.paused = true;
            service.setTracking(false);
        }
        // The pause button is restyled as a resume button and stays visible.
        if (null != pauseButton) {
            MeasureFormatter.setResumeStyle(this, pauseButton);
            pauseButton.setVisibility(View.VISIBLE);
        }
        if (null != pauseIcon) { pauseIcon.setVisibility(View.VISIBLE); }
    }

    /** 重置测量按钮 */
    public final void resetButton(Button btn, boolean reset) {
        // Always restyles the button as a start button. Only reset=true also clears measuring and
        // the view model; initViews passes false.
        MeasureFormatter.setStartStyle(this, btn);
        if (reset) {
            measuring = false;
            viewModel.setMeasuring(false);
        }
    }

    /** 恢复测量 */
    public final synchronized void resumeMeasure(boolean toast) {
        // Resuming is allowed only when the service reports stationary. Otherwise paused stays
        // true and a long toast asks the user to return to the pause point.
        if (getService().service.isStationary()) {
            paused = false;
            getService().resume();
            if (null != pauseButton) {
                MeasureFormatter.setPauseStyle(this, pauseButton);
                pauseButton.setVisibility(View.VISIBLE);
            }
            if (null != pauseIcon) { pauseIcon.setVisibility(View.GONE); }
            if (toast) speak("继续测量");
        } else {
            Toast.makeText(this, "请回到暂停点，继续测量", Toast.LENGTH_LONG).show();
        }
    }

    /** 记录测量结束时间 */
    public final void recordEndTime() {
        // A null record is skipped without stamping.
        if (null != measureRecord) {
            measureRecord.endTime = new Date();
            Log.w(TAG5, "设置测量记录：结束时间 => " + measureRecord.endTime);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Checkable items flip their checked state before any other handling.
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
        }
        // The home arrow behaves like back: it asks for confirmation while measuring and otherwise
        // calls finish, which also stops the service.
        if (item.getItemId() == android.R.id.home) {
            if (measuring) {
                speak("正在测量中，是否确定退出？");
                DialogHelper.showExitDialog(this);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The IGNORE_ACCURACY extra defaults to false and is written to the service's active flag.
        // Any exception, including a failed cast when the service is not a YFSService, is
        // swallowed.
        boolean ignoreAccuracy = getIntent().getBooleanExtra("IGNORE_ACCURACY", false);
        try {
            ((YFSService) getService().service).active = ignoreAccuracy;
        } catch (Exception e) {

        }

        // viewModel is created last in onCreate, so nothing earlier in the method may use it.
        viewModel = new ViewModelProvider(this).get(MeasureStateViewModel.class);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Only an explicit TRUE opens the result screen, and null or false do nothing. completed
        // is then set to null, so a later restart won't open the result screen a second time.
        if (Boolean.TRUE.equals(getService().service.completed)) {
            RecordEntity record = getService().service.record;
            Intent intent = new Intent(this, TestResultActivity.class);
            intent.putExtra("test_type", record.type);
            intent.putExtra("current_location", lastLocation);
            // The result screen receives the record serialized, along with its type, the last
            // location and a flag to speak there.
            intent.putExtra("measure_record_entity", RecordSerializer.serialize(record));
            intent.putExtra("speak_in_result_ui", true);
            startActivity(intent);
            getService().service.completed = null;
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        super.initViews();
        // Each view is optional, and a layout without it leaves the field null, which the other
        // methods check before use.
        btnAction = (Button) findViewById(R.id.btn_action);
        if (null != btnAction) {
            // reset=false applies the start style but leaves measuring and the view model
            // untouched.
            resetButton(btnAction, false);
            btnAction.setOnClickListener(this);
        }

        pauseButton = (Button) findViewById(R.id.btn_pause);
        if (null != pauseButton) {
            MeasureFormatter.setPauseStyle(this, pauseButton);
            pauseButton.setOnClickListener(this);
        }

        View gpsLayout = findViewById(R.id.ll_gps_status);
        if (null != gpsLayout) {
            pauseIcon = (ImageView) gpsLayout.findViewById(R.id.iv_pause);
            if (null != pauseIcon) {
                // The pause icon gets a blinking animation; pauseMeasure and resumeMeasure toggle
                // its visibility.
                pauseIcon.setAnimation(MeasureFormatter.blinkAnimation());
            }
        }
    }
}
