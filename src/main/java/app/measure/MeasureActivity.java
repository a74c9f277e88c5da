/*
 * Abstract measuring screen that runs a tracking service and turns the service's live data into
 * map and status updates. observeData subscribes eight LiveData streams on the bound service, and
 * the kind number sends each one to a MeasureEventObserver or SensorObserver case. Subclasses draw
 * the track, signal and speed through the abstract methods. The action button switches between
 * startMeasure and stopMeasure on measuring, and the pause button switches between pauseMeasure
 * and resumeMeasure on paused. stopMeasure fills the record with totals, price and address, passes
 * it serialized to the result screen, and finishes, which also stops the service.
 */
package app.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polyline;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.service.YFSService;
import com.cyrenix.yfs.ui.test.TestResultActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.auth.SessionPrefs;
import app.device.AppConstants;
import app.device.MeasureFormatter;
import app.device.RecordSerializer;
import app.dialog.CountdownHelper;
import app.dialog.DialogHelper;
import app.map.DialogActionHandler;
import app.map.DialogConfirmHandler;
import app.map.MapActivity2;
import app.ui.binding.GpsStatusBinding;
import app.util.StringUtils;
import androidx.core.content.ContextCompat;

public abstract class MeasureActivity extends MapActivity2 implements View.OnClickListener
{
    public static final String TAG4 = MeasureActivity.class.getSimpleName();
    public Polyline trackLine;
    public MultiPointOverlay pointOverlay;
    public MultiPointOverlay lastPointOverlay;
    public boolean autoFollow2;
    public boolean measuring = false;
    public ArrayList latLngs = new ArrayList();
    public double area = 0.0D;
    public double girth = 0.0D;
    public float distance = 0.0F;
    public Marker locationMarker2;
    public Circle accuracyCircle2;
    public LatLng currentLatLng;
    public Button pauseButton;
    public ImageView pauseIcon;
    public int pauseCount = 0;
    public Button actionButton;
    public boolean pauseDialogShown = false;
    public boolean paused = false;
    public double displayAngle;
    public long lastRotationTime = 0;

    /**
     * A positive speed shows the icon and the speed text, formatted with pattern %1.1f and a km/h
     * suffix. Zero, a negative value or NaN fails the test, hides both views and resets the text
     * to a dash placeholder.
     */
    public static void showSpeed(GpsStatusBinding binding, double speed) {
        if (speed > 0.0) {
            ((ImageView) binding.rssiIcon).setVisibility(View.VISIBLE);
            ((TextView) binding.speedText).setVisibility(View.VISIBLE);
            ((TextView) binding.speedText).setText(MeasureFormatter.format("%1.1f", Double.valueOf(speed), " km/h"));
        } else {
            ((ImageView) binding.rssiIcon).setVisibility(View.GONE);
            ((TextView) binding.speedText).setVisibility(View.GONE);
            ((TextView) binding.speedText).setText("- -");
        }
    }
    /**
     * Instantiates a new measure activity.
     */
    public MeasureActivity()
    {
        this.autoFollow2 = true;
    }

    @Override
    public final void onLocationUpdate(AMapLocation aMapLocation) {
        // A null fix is ignored, so the previous location stays in place. Otherwise
        // currentLocation and lastLocation both take the same fix.
        if (aMapLocation == null) {
            return;
        }
        currentLocation = aMapLocation;
        lastLocation = aMapLocation;
    }

    @Override
    public final void observeData() {
        // Every stream is reached through dataViewModel's service connection, so this must run
        // once the service is bound. The kind number selects the handler case: for example,
        // trackLive with MeasureEventObserver kind 1 redraws the track, and headingLive with
        // SensorObserver kind 3 rotates the marker.
        super.observeData();

        setServiceFlag(true);
        dataViewModel.getServiceConnection().service.getBleManager().connectionState.observe(this, new MeasureEventObserver(this, 0));
        dataViewModel.getServiceConnection().service.position.observe(this, new SensorObserver(this, 0));

        dataViewModel.getServiceConnection().service.trackLive.observe(this, new MeasureEventObserver(this, 1));
        dataViewModel.getServiceConnection().service.sensorOneLive.observe(this, new SensorObserver(this, 1));

        dataViewModel.getServiceConnection().service.deviceAccuracyLive.observe(this, new MeasureEventObserver(this, 2));
        dataViewModel.getServiceConnection().service.getBleManager().rssiLive.observe(this, new SensorObserver(this, 2));

        dataViewModel.getServiceConnection().service.speedLive.observe(this, new MeasureEventObserver(this, 3));
        dataViewModel.getServiceConnection().service.headingLive.observe(this, new SensorObserver(this, 3));
        // Applies the IGNORE_ACCURACY extra again here, which covers an onCreate that could not
        // yet reach the service. A missing extra counts as false.
        dataViewModel.getServiceConnection().service.skipPointFilter = getIntent().getBooleanExtra("IGNORE_ACCURACY", false);
    }

    public final synchronized void pauseMeasure() {
        // paused is set once the service is paused, so a failure to reach it changes nothing.
        try {
            final YFSService service = getService().service;
            // The service's two flags and setTracking change while the service's own monitor is
            // held, so other code that locks the service sees all three changes together.
            synchronized (service) {
                service.tracking = false;
                service.paused = true;
                service.setTracking(false);
            }
            // The paused state shows the pause button in resume style and makes the blinking pause
            // icon visible.
            this.paused = true;
            if (this.pauseButton != null) {
                MeasureFormatter.setResumeStyle(this, this.pauseButton);
                this.pauseButton.setVisibility(View.VISIBLE);
            }

            if (this.pauseIcon != null) {
                this.pauseIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    public final synchronized void resumeMeasure() {
        try {
            // Resuming is refused with a toast that asks the user to return to the pause point,
            // unless the service reports that it is stationary. Exceptions are swallowed, so a
            // service that is not bound leaves the paused state as it was.
            if (!getService().service.isStationary()) {
                Toast.makeText(this, "请回到暂停点，继续测量", Toast.LENGTH_LONG).show();
                return;
            }
            getService().resume();
            this.paused = false;
            if (this.pauseButton != null) {
                MeasureFormatter.setPauseStyle(this, this.pauseButton);
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            if (this.pauseIcon != null) {
                this.pauseIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public final void showSignalLevel(GpsStatusBinding binding, int dbm)
    {
        ((ImageView) binding.pointCountIcon).setVisibility(View.VISIBLE);
        ((TextView) binding.rssiText).setVisibility(View.VISIBLE);
        // Maps dBm linearly onto a percentage, with -127 giving 0 and 0 giving 100. For example,
        // -60 gives 67*100/127 = 52.76, which is truncated to 52. Values above 0 dBm exceed 100,
        // and values below -127 go negative.
        int signalPercent = (int) ((dbm + 127.0F) * 100.0F / 127.0F);

        int colorRes;
        // Above 45 uses the good colour, below 28 the bad colour, and 28 through 45 the warning
        // colour. The same percent also sets the icon's drawable level, so 52 is drawn and
        // coloured as good.
        if (signalPercent > 45) {
            colorRes = ContextCompat.getColor(this, R.color.good);
        } else if (signalPercent < 28) {
            colorRes = ContextCompat.getColor(this, R.color.bad);
        } else {
            colorRes = ContextCompat.getColor(this, R.color.waring);
        }
        ((ImageView) binding.pointCountIcon).setImageLevel(signalPercent);
        ((ImageView) binding.pointCountIcon).setColorFilter(colorRes);
        ((TextView) binding.rssiText).setText(MeasureFormatter.format(Integer.valueOf(signalPercent), "%s"));
        ((TextView) binding.rssiText).setTextColor(colorRes);
    }

    /**
     * Shows the countdown dialog only when pauseCount is above 1 and no countdown is already
     * showing. Measuring pauses as the dialog opens. The kind 5 confirm sets the end time and
     * calls stopMeasure(Button). The cancel callback clears pauseDialogShown and pauseCount and
     * then resumes.
     */
    public final void maybeShowPauseDialog() {
        if (this.pauseDialogShown) return;
        if (this.pauseCount <= 1) return;
        MeasureEventObserver confirmListener = new MeasureEventObserver(this, 5);
        SensorObserver cancelCallback = new SensorObserver(this, 4);
        CountdownHelper helper = new CountdownHelper(this, confirmListener, cancelCallback);
        helper.show();
        pauseMeasure();
        this.pauseDialogShown = true;
    }

    /**
     * Only reached from onClick while not measuring. The style and the measuring flag change
     * before the service gets the record, so the catch block has to undo both.
     */
    public final void startMeasure(Button button) {
        speak("开始测量");
        MeasureFormatter.setMeasuringStyle(this, button);
        this.measuring = true;
        // startTime is set before the service starts. A failed start puts the button back and
        // says so.
        this.record.startTime = new Date();
        try {
            getService().setMeasureRecord(this.record);
        } catch (Exception e) {
            this.measuring = false;
            MeasureFormatter.setStartStyle(this, button);
            Toast.makeText(this, "测量服务未就绪，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        // The pause button is offered only after the service has accepted the record.
        if (this.pauseButton != null) {
            this.pauseButton.setVisibility(View.VISIBLE);
        }
    }

    public final void stopMeasure(Button button) {
        MeasureFormatter.setFinishedStyle(this, button);
        this.measuring = false;
        // An area under 0.01 does not finish. The small-area dialog opens instead, measuring is
        // already false and the button already shows the finished style. For example, an area of
        // 0.005 opens the dialog and leaves the record fields unchanged.
        if (this.area < 0.01) {
            DialogHelper.createSmallAreaDialog(this, new DialogActionHandler(4, this), new DialogConfirmHandler(3, this)).show();
            return;
        }

        // endTime is set before the duration is computed from the record below.
        this.record.endTime = new Date();
        if (this.pauseButton != null) {
            this.pauseButton.setVisibility(View.GONE);
        }

        stopService();
        speak("结束测量");
        // Totals are copied from this activity's own fields, not read back from the service.
        this.record.duration = AppConstants.calculateDuration(this.record);
        this.record.area = (float) this.area;
        this.record.distance = this.distance;
        this.record.girth = (float) this.girth;
        this.record.addAllLL(this.latLngs);
        this.record.averageSpeed = 0.0f;
        this.record.userId = SessionPrefs.getUserId();
        RecordEntity record = this.record;
        record.areaUnit = "亩";
        record.unitPrice = SessionPrefs.getPrice();
        record.unitPriceUnit = "元/亩";
        // Total price is area times the unit price from SessionPrefs. For example, 2.5 at 80 gives
        // 200.
        float totalPrice = record.area;
        record.totalPrice = this.record.unitPrice * totalPrice;
        // The address falls back to the current fix only when the record has no location and a fix
        // exists.
        if (StringUtils.isEmpty(this.record.location)) {
            AMapLocation location = this.currentLocation;
            if (location != null) {
                this.record.location = location.getAddress();
            }
        }

        this.speak(this.getString(R.string.test_done));
        // The result screen receives the record as serialized by RecordSerializer. The finish call
        // then stops the service once more through the finish override.
        Intent intent = new Intent(this, TestResultActivity.class);
        intent.putExtra("test_type", this.record.type);
        intent.putExtra("current_location", this.lastLocation);
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(this.record));
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void finish() {
        // Every call to finish, including those from the exit dialogs and the result hand-off,
        // also stops the service after the activity finishes.
        super.finish();
        stopService();
    }

    @Override
    public final void onBackPressed() {
        // While measuring, Back shows the exit dialog instead of leaving. That dialog's listeners
        // decide whether to finish or resume.
        if (this.measuring) {
            speak("正在测量中，是否确定退出？");
            DialogHelper.showExitDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Only a Button with the action id toggles start and stop. The pause id toggles on the
        // paused flag without a type check.
        if (view.getId() == R.id.btn_action && view instanceof Button) {
            Button button = (Button) view;
            if (measuring) {
                this.stopMeasure(button);
            } else {
                this.startMeasure(button);
            }
        } else if (view.getId() == R.id.btn_pause) {
            if (this.paused) {
                this.resumeMeasure();
            } else {
                this.pauseMeasure();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra counts as false. If the service is not reachable yet, observeData sets
        // the flag once it is bound.
        boolean ignoreAccuracy = getIntent().getBooleanExtra("IGNORE_ACCURACY", false);
        try {
            getService().service.skipPointFilter = ignoreAccuracy;
        } catch (Exception e) {
        }

        // Subclass setup runs after the ignore-accuracy flag has been tried, and the service flag
        // is then set to true.
        initMeasure();
        setServiceFlag(true);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The service flag is cleared after the parent's teardown. onStart and observeData are the
        // places that set it back to true.
        setServiceFlag(false);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {
        // Checkable items flip their own check state before the id is dispatched.
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home while measuring returns false and keeps the screen open behind the exit
                // dialog. Otherwise it finishes and reports the item as handled.
                if (measuring) {
                    speak("正在测量中，是否确定退出？");
                    DialogHelper.showExitDialog(this);
                    return false;
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Boolean.TRUE.equals treats a null completed flag as not completed. When the service did
        // finish a record, the result screen opens with speak_in_result_ui set. completed is then
        // reset to null, so a later restart does not open the result screen again.
        if (Boolean.TRUE.equals(getService().service.completed)) {
            RecordEntity record = getService().service.record;
            Intent intent = new Intent(this, TestResultActivity.class);
            intent.putExtra("test_type", record.type);
            intent.putExtra("current_location", lastLocation);
            intent.putExtra("measure_record_entity", RecordSerializer.serialize(record));
            intent.putExtra("speak_in_result_ui", true);
            startActivity(intent);
            finish();
            getService().service.completed = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        setServiceFlag(true);
    }

    @Override
    public final LatLng getCurrentLatLng() {
        // The converted GPS position that SensorObserver stores takes priority over the parent's
        // location.
        if (currentLatLng != null) {
            return currentLatLng;
        }
        return super.getCurrentLatLng();
    }

    @Override
    public final boolean isSpeechEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        // A missing is_connected extra counts as not connected and opens the connect dialog.
        boolean connected = this.getIntent().getBooleanExtra("is_connected", false);
        if (!connected) {
            DialogHelper.showConnectDialog(this, true);
        }

        // Both buttons start in their idle styles, start and pause, and send clicks to onClick.
        this.actionButton = this.findViewById(R.id.btn_action);
        if (actionButton != null) {
            MeasureFormatter.setStartStyle(this, actionButton);
            actionButton.setOnClickListener(this);
        }

        this.pauseButton = this.findViewById(R.id.btn_pause);
        if (this.pauseButton != null) {
            MeasureFormatter.setPauseStyle(this, this.pauseButton);
            this.pauseButton.setOnClickListener(this);
        }

        View gpsStatusLayout = this.findViewById(R.id.ll_gps_status);
        if (gpsStatusLayout != null) {
            // The pause icon sits inside the GPS status layout and blinks. pauseMeasure and
            // resumeMeasure only toggle its visibility.
            this.pauseIcon = gpsStatusLayout.findViewById(R.id.iv_pause);
            if (this.pauseIcon != null) {
                this.pauseIcon.setAnimation(MeasureFormatter.blinkAnimation());
            }
        }
        if (this.myLocationButton != null) {
            this.myLocationButton.setVisibility(View.GONE);
        }
        if (this.myDeviceButton != null) {
            this.myDeviceButton.setVisibility(View.VISIBLE);
        }
        // -127 is the floor of showSignalLevel's dBm scale, which gives 0 percent at start.
        setSignalLevel(-127);
    }

    @Override
    public final boolean isMapRequired() {
        return false;
    }

    /**
     * Stops measuring without keeping a result (the small-area dialog's "stop").
     */
    public final void stopMeasure() {
        // Unlike stopMeasure(Button), this fills no record fields and opens no result screen.
        this.measuring = false;
        stopService();
    }

    public abstract void setSignalLevel(int level);

    public abstract void setSpeed(double speed);

    public abstract void initMeasure();

    public abstract void drawTrack(List<LatLng> points);
}
