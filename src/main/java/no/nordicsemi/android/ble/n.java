package no.nordicsemi.android.ble;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.cyrenix.yfs.ui.devices.DeviceInfoActivity;
import com.cyrenix.yfs.ui.home.HomeFragment;
import com.cyrenix.yfs.ui.test.TestCarActivity;
import com.cyrenix.yfs.ui.test.TestCarAutoActivity;
import com.cyrenix.yfs.ui.test.TestFollowActivity;

import adapter.StringListAdapter;
import app.bluetooth.BluetoothStatus;
import app.device.MeasureFormatter;
import app.dialog.DialogHelper;

/**
 * Callbacks chosen by kind, with target what they act on. 5 shows the
 * server-offline warning on the home screen; 9 closes the device page once it is disconnected; 13 and 14 take the edge offset and the implement
 * width from the car screens' start dialogs; 15 ends a follow measurement from its finish dialog.
 * It is also the host that a StringListAdapter hands its taps to.
 */
public final class n implements Observer, DialogHelper.DialogConfirmListener, StringListAdapter.StringHost {
    public final int kind;
    public final Object target;

    public n(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 5: {
                HomeFragment fragment = (HomeFragment) target;
                boolean online = Boolean.TRUE.equals(value);
                fragment.binding.warningView.setVisibility(online ? View.GONE : View.VISIBLE);
                fragment.binding.warningView.setAnimation(online ? null : MeasureFormatter.blinkAnimation());
                return;
            }
            case 9: {
                // The device page was asked to disconnect: it closes once the link is down.
                DeviceInfoActivity activity = (DeviceInfoActivity) target;
                BluetoothStatus status = (BluetoothStatus) value;
                if (status != null && status.state == 5) {
                    Toast.makeText(activity, "设备已断开连接", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                return;
            }
        }
    }

    @Override
    public void onConfirm(DialogInterface dialog, Number value) {
        switch (kind) {
            case 13: {
                TestCarActivity activity = (TestCarActivity) target;
                activity.distance = value.floatValue();
                activity.record.areaOffset = value.floatValue();
                activity.binding.valueText.setText(MeasureFormatter.format(value, "%1.1f"));
                return;
            }
            case 14: {
                // The hull is widened by half the implement's width on each side of the track.
                TestCarAutoActivity activity = (TestCarAutoActivity) target;
                activity.distance = value.floatValue() / 2;
                activity.record.areaOffset = value.floatValue() / 2;
                activity.binding.statusText.setText(MeasureFormatter.format(value, "%1.1f"));
                return;
            }
            case 15: {
                TestFollowActivity activity = (TestFollowActivity) target;
                dialog.cancel();
                activity.measuring = false;
                MeasureFormatter.setFinishedStyle(activity, activity.btnAction);
                activity.confirmEndMeasure(activity.measuredPoints);
                return;
            }
        }
    }
}
