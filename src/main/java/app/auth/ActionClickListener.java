/*
 * Click listener whose behaviour is picked by the integer kind given at construction, with target
 * and extra cast to whatever that branch needs. Kind 0 is attached by UpgradeCheckObserver to the
 * upgrade dialog's button and starts the download service. Any other kind forwards the click to a
 * wrapped listener and then dismisses a Snackbar.
 */
package app.auth;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyrenix.yfs.data.dto.AppUpgradeResponse;
import com.cyrenix.yfs.service.UpgradeService;
import com.google.android.material.snackbar.Snackbar;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ActionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            // Kind 0 needs an UpgradeCheckObserver and an AppUpgradeResponse. It opens the
            // response link in UpgradeService, then closes the upgrade dialog that the observer stored
            // on the activity.
            case 0: {
                UpgradeCheckObserver o = (UpgradeCheckObserver) target;
                AppUpgradeResponse data = (AppUpgradeResponse) extra;
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.addCategory(Intent.CATEGORY_BROWSABLE);
                // The intent data and the downUri extra carry the same link. Because setClass
                // names UpgradeService explicitly, the VIEW action and BROWSABLE category do not
                // send the intent to a browser.
                action.setData(Uri.parse(data.link));
                action.setClass(o.activity, UpgradeService.class);
                action.putExtra("downUri", data.link);
                o.activity.startService(action);
                Dialog dialog = o.activity.bluetoothDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            }
            // Here extra must be an OnClickListener and target a Snackbar. The wrapped action runs
            // before the dismiss, so the Snackbar is still showing while it runs.
            default: {
                ((View.OnClickListener) extra).onClick(v);
                ((Snackbar) target).dismiss();
                break;
            }
        }
    }
}
