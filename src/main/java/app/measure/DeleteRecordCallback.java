/*
 * Receives the result of deleting a record on the result screen. A true result shows a success
 * toast, cancels the dialog and finishes the screen, and a false result does nothing. An error
 * shows a failure toast and leaves the dialog open.
 */
package app.measure;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrenix.yfs.ui.test.TestResultActivity;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public final class DeleteRecordCallback implements SingleObserver {

    public final TestResultActivity activity;
    public final DialogInterface dialog;

    public DeleteRecordCallback(TestResultActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {}

    @Override
    public final void onSuccess(Object value) {
        // The value must be a Boolean. A false value leaves both dialog and screen open and shows
        // no message.
        Boolean success = (Boolean)value;
        if (success.booleanValue()) {
            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
            dialog.cancel();
            activity.finish();
        }
    }

    @Override
    public final void onError(Throwable e) {
        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
    }
}
