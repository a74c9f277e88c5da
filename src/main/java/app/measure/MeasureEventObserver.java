/*
 * Routes service LiveData changes and dialog confirmations back into a MeasureActivity, and the
 * kind fixed at construction picks the branch. As an observer, kind 0 handles Bluetooth status,
 * kind 1 redraws the track, kind 2 updates the accuracy circle and its readout, and any other kind
 * passes the value to setSpeed. As a dialog confirm listener, kind 4 closes the activity, and any
 * other kind stamps the end time and stops measuring with a result.
 */
package app.measure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.R;

import java.util.Date;
import java.util.List;

import app.bluetooth.BluetoothStatus;
import app.callback.PayResultHandler;
import app.device.MeasureFormatter;
import app.dialog.DialogHelper;
import app.map.DialogActionHandler;
import app.map.DialogConfirmHandler;

public final class MeasureEventObserver implements Observer
    ,
        DialogHelper.DialogConfirmListener
{
    public final int kind;
    public final MeasureActivity activity;

    /**
     * Instantiates a new measure event observer.
     *
     * @param activity the activity
     * @param kind     which event this instance handles
     */
    public MeasureEventObserver(final MeasureActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Observe changes of the service data and update UI
     *
     * @param eventString the changed value
     */
    @Override
    public final void onChanged(final Object eventString)
    {
        switch (kind) {
            case 0: {
                MeasureActivity activity = this.activity;
                BluetoothStatus status = (BluetoothStatus)eventString;
                // Only a disconnect acts. It shows a toast plus a dialog that cannot be dismissed,
                // whose exit button reaches this class's kind 4 confirm and whose cancel button
                // reaches a PayResultHandler.
                if (!status.isConnected()) {
                    Toast.makeText(activity, "蓝牙设备已断开连接！", Toast.LENGTH_LONG).show();
                    MeasureEventObserver exitListener = new MeasureEventObserver(activity, 4);
                    PayResultHandler cancelHandler = new PayResultHandler(12);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setTitle("蓝牙设备已经断开连接，是否退出测量？");
                    builder.setPositiveButton("退出测量", new DialogActionHandler(3, exitListener));
                    builder.setNegativeButton("取消", new DialogConfirmHandler(2, cancelHandler));
                    builder.show();
                }
                return;
            }
            case 1:
                this.activity.drawTrack((List) eventString);
                return;
            case 2: {
                MeasureActivity activity1 = this.activity;
                Double accuracy = (Double) eventString;
                // A null accuracy is skipped. The circle is created lazily, on the first positive
                // accuracy received while a converted position exists.
                if (accuracy == null) {
                    return;
                }

                LatLng ll = activity1.currentLatLng;
                double accuracyValue = accuracy;
                if (activity1.accuracyCircle2 == null && ll != null && accuracyValue > 0) {
                    CircleOptions circleOptions = new CircleOptions()
                            .center(ll)
                            .radius(accuracyValue)
                            .fillColor(Color.argb(60, 0, 121, 255))       // 半透明蓝色填充
                            .strokeWidth(4f)
                            .strokeColor(Color.argb(90, 0, 121, 255));
                    activity1.accuracyCircle2 = activity1.aMap.addCircle(circleOptions);
                }

                // The same conditions that guard creation above hold here, so accuracyCircle2
                // exists. The circle then follows the latest position and accuracy radius.
                if (ll != null && accuracyValue > 0) {
                    activity1.accuracyCircle2.setCenter(ll);
                    activity1.accuracyCircle2.setRadius(accuracyValue);
                }

                // The readout updates even when there is no position yet or the accuracy is zero.
                activity1.updateAccuracy(accuracy);
                return;
            }
            default: {
                MeasureActivity activity2 = this.activity;
                // Kind 3, which observeData registers on speedLive, lands in this branch. A null
                // value is skipped.
                Double angle = (Double) eventString;

                if (angle == null)
                    return;

                activity2.setSpeed(angle);
                return;
            }
        }
    }

    @Override
    public final void onConfirm(final DialogInterface dialogInterface, final Number value)
    {
        switch (kind) {
            case 4: {
                MeasureActivity activity = this.activity;
                // Kind 4 is the disconnect dialog's exit button. It cancels the dialog, then calls
                // finish, which also stops the service.
                dialogInterface.cancel();
                activity.finish();
                return;
            }
            default: {
                MeasureActivity activity = this.activity;
                // Other kinds, such as the pause countdown's kind 5, stamp endTime and call
                // stopMeasure(Button). That call can still open the small-area dialog instead of
                // finishing.
                activity.record.endTime = new Date();
                MeasureFormatter.setFinishedStyle(activity, activity.findViewById(R.id.btn_action));
                activity.stopMeasure(activity.actionButton);
                dialogInterface.cancel();
                return;
            }
        }
    }
}
