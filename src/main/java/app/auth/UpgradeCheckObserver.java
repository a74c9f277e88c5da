/*
 * Consumes the result of an app upgrade check for MainActivity. When the response is non-null and
 * checkOk returns true, it fills a dialog with the release remarks, hides the progress bar and
 * shows the action button wired to ActionClickListener kind 0. It stores the shown dialog in the
 * activity's bluetoothDialog field so that listener can cancel it. Errors and failed checks show
 * nothing.
 */
package app.auth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.binding.MarkWayDialogBinding;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.data.dto.AppUpgradeResponse;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/** 升级检查 */
public final class UpgradeCheckObserver implements SingleObserver {

    public final MainActivity activity;

    public UpgradeCheckObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onSuccess(Object o) {
        AppUpgradeResponse data = (AppUpgradeResponse) o;
        if (data != null && data.checkOk()) {
            MarkWayDialogBinding dialogBinding = MarkWayDialogBinding.inflate(activity.getLayoutInflater());
            ((TextView) dialogBinding.markHintText).setText(data.remarks);
            ((TextView) dialogBinding.markHintText).setVisibility(View.VISIBLE);
            ((TextView) dialogBinding.markWayGroup).setText("找到新版本");
            ((ProgressBar) dialogBinding.rbMap).setVisibility(View.GONE);
            dialogBinding.rbGps.setVisibility(View.VISIBLE);
            dialogBinding.rbGps.setOnClickListener(new ActionClickListener(0, this, data));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogBinding.getRoot());
            // show() returns the AlertDialog, which is kept on the activity so the button's
            // ActionClickListener can find and cancel it after starting the download.
            activity.bluetoothDialog = builder.show();
        }
    }

    @Override
    public final void onError(Throwable e) {
    }
}
