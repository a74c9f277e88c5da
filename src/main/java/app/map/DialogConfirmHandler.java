/*
 * Runs a dialog's confirm action, chosen by kind, on the target given at construction. The actions
 * record privacy-policy consent in MMKV, close or finish screens, stop or pause a measurement,
 * start a length-width measurement, or save a test result.
 */
package app.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.cyrenix.yfs.ui.test.TestFollowActivity;
import com.cyrenix.yfs.ui.test.TestLengthActivity;
import com.cyrenix.yfs.ui.test.TestLengthWidthActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;
import com.tencent.mmkv.MMKV;

import java.util.Date;

import app.dialog.DialogHelper;
import app.measure.BaseMeasureActivity;
import app.measure.MeasureActivity;
import app.device.MeasureFormatter;

/**
 * 对话框点击事件的分发器
 *
 */
public final class DialogConfirmHandler implements DialogInterface.OnClickListener {

    /**
     * kind picks the action, and target must be the type that action casts to. Any kind above 6
     * saves the record of a TestResultActivity.
     */
    public final Object target;
    public final int kind;

    public DialogConfirmHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                View.OnClickListener listener = (View.OnClickListener) target;
                // Consent is stored before the listener runs, so the listener already sees
                // is_agree_privacy_policy as true; it is called with a null View and must not read
                // its argument.
                MMKV.defaultMMKV().encode("is_agree_privacy_policy", true);
                if (listener != null) {
                    listener.onClick(null);
                }
                break;
            }
            case 1: {
                Activity activity = (Activity) target;
                dialog.cancel();
                activity.finish();
                break;
            }
            case 2: {
                DialogHelper.DialogCallback callback = (DialogHelper.DialogCallback) target;
                // A null callback makes the press do nothing; otherwise the dialog is passed to
                // onCancel.
                if (callback != null) {
                    callback.onCancel(dialog);
                }
                break;
            }
            case 3: {
                MeasureActivity activity = (MeasureActivity) target;
                // Measuring is stopped before the screen finishes.
                activity.stopMeasure();
                activity.finish();
                break;
            }
            case 4: {
                BaseMeasureActivity activity = (TestFollowActivity) target;
                dialog.cancel();
                activity.pauseMeasure(false);
                break;
            }
            case 5: {
                BaseMeasureActivity activity = (TestLengthActivity) target;
                dialog.cancel();
                activity.finish();
                break;
            }
            case 6: {
                TestLengthWidthActivity activity = (TestLengthWidthActivity) target;
                // The selected type is committed first, because the spoken label below reads
                // measureType.
                activity.measureType = activity.selectedType;

                MeasureFormatter.setMeasuringStyle(activity, activity.btnAction);

                // The activity flag and the view model are both switched to measuring before
                // speech and resume.
                activity.measuring = true;
                activity.viewModel.setMeasuring(true);
                // measureType indexes labels, so it must lie within the labels array, e.g. 0 or 1
                // for two labels.
                activity.speak("开始测量" + activity.labels[activity.measureType]);
                activity.resumeMeasure(false);
                // A failure to start location is swallowed, so startTime below is still set.
                try {
                    activity.getService().service.client.startLocation();
                } catch (Exception e) {
                    // ignored
                }

                // startTime is set only on the first start, so resuming later keeps the original
                // time.
                if (activity.record.startTime == null) {
                    activity.record.startTime = new Date();
                }
                break;
            }
            default:
                ((TestResultActivity) target).saveRecord();
                break;
        }
    }

}
