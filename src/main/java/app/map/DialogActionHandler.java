/*
 * Handles a dialog button press by running the action picked by kind on the target given at
 * construction. Kinds 0 to 8 cast target to their own types, and any other kind opens the VIP
 * purchase screen from an Activity target. Only kinds 2 and 3 use which, storing or forwarding the
 * pressed index.
 */
package app.map;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyrenix.yfs.ui.account.BuyVipActivity;
import com.cyrenix.yfs.ui.devices.ScannerActivity;
import com.cyrenix.yfs.ui.test.TestFollowActivity;
import com.cyrenix.yfs.ui.test.TestLengthActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;

import java.util.concurrent.atomic.AtomicInteger;

import app.dialog.DialogHelper;
import app.measure.BaseMeasureActivity;
import app.measure.MeasureActivity;
import app.device.MeasureFormatter;

/**
 * 点击对话框选项的分发器
 *
 */
public final class DialogActionHandler implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    public DialogActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((BaseActivity) target).finish();
                break;
            case 1: {
                Context context = (ScannerActivity) target;
                // Launches the system request to turn on Bluetooth; startActivity is used, so the
                // user's answer is not returned here.
                context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
            }
            case 2:
                ((AtomicInteger) target).set(which);
                break;
            case 3: {
                DialogHelper.DialogConfirmListener listener = (DialogHelper.DialogConfirmListener) target;
                // A null listener makes the press do nothing.
                if (listener != null) {
                    listener.onConfirm(dialog, which);
                }
                break;
            }
            case 4: {
                MeasureActivity activity = (MeasureActivity) target;
                dialog.cancel();
                // A failure to start location is ignored, and the button style still changes.
                try {
                    activity.getService().service.client.startLocation();
                } catch (Exception e) {
                    // ignored
                }
                MeasureFormatter.setMeasuringStyle(activity, activity.actionButton);
                // Measuring goes on, so the action button stops it next time.
                activity.measuring = true;
                break;
            }
            case 5: {
                BaseMeasureActivity activity = (BaseMeasureActivity) target;
                dialog.cancel();
                activity.pauseMeasure(false);
                activity.updateMeasure(activity.btnAction, true);
                break;
            }
            case 6: {
                BaseMeasureActivity activity = (TestFollowActivity) target;
                activity.finish();
                break;
            }
            case 7: {
                TestLengthActivity activity = (TestLengthActivity) target;
                dialog.cancel();
                // In map mode the press undoes the newest marked point: with 3 points last is 2
                // and the third is removed, with none last is -1 and nothing changes. Otherwise
                // the measurement is paused.
                if (activity.mapMode) {
                    int last = activity.markedPoints.size() - 1;
                    if (last > -1) {
                        activity.markedPoints.remove(last);
                        // The undo button is enabled again only when a point was actually removed.
                        activity.binding.btnUndoMark.setEnabled(true);
                    }
                } else {
                    activity.pauseMeasure(false);
                }
                break;
            }
            case 8: {
                TestResultActivity activity = (TestResultActivity) target;
                // The map return runs before the dialog is cancelled.
                activity.return2Map();
                dialog.cancel();
                break;
            }
            default: {
                Activity activity = (Activity) target;
                // Starting from an Activity lets the intent run without FLAG_ACTIVITY_NEW_TASK.
                activity.startActivity(new Intent(activity, BuyVipActivity.class));
                break;
            }
        }
    }

}
