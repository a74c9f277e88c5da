/*
 * Click listener that dismisses the AlertDialog it was built with when its view is clicked.
 */
package dialog;

import android.app.AlertDialog;
import android.view.View;

/**
 * 对话框里的取消按钮：关闭对话框
 */
public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;

    public DismissClickListener(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
