/*
 * Receives the result of saving on the result screen. On success or failure alike it toasts a
 * message, re-enables the save button, clears the task, opens either the draft list or the record
 * list according to the screen's draft flag, and finishes the result screen. An error toasts the
 * exception's message and re-enables the button, and the screen stays open.
 */
package app.measure;

import android.content.Intent;
import android.widget.Toast;

import com.cyrenix.yfs.DraftRecordActivity;
import com.cyrenix.yfs.RecordActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import app.device.MeasureFormatter;

public final class SaveRecordCallback implements SingleObserver {

    public final TestResultActivity activity;

    public SaveRecordCallback(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {}

    @Override
    public final void onSuccess(Object value) {
        // The value must be a Boolean. A false value still navigates away; only the toast text
        // differs.
        Boolean success = (Boolean)value;
        String message = success.booleanValue() ? "操作成功" : "操作失败";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        TestResultActivity target = this.activity;
        MeasureFormatter.enableButton(target, target.viewBinding.btnSaveEdit);
        Intent intent = new Intent(this.activity, this.activity.draft ? DraftRecordActivity.class : RecordActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so back from the list does
        // not return to the result or measuring screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onError(Throwable e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        TestResultActivity target = activity;
        // Re-enabling the button lets the save be tried again from the same screen.
        MeasureFormatter.enableButton(target, target.viewBinding.btnSaveEdit);
    }
}
