/*
 * Closes a dialog on a button click: dialogType 0 and every other value both call
 * DialogInterface.cancel, so the stored type does not change the outcome.
 */
package account;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int dialogType;

    public DialogCancelListener(int dialogType) {
        this.dialogType = dialogType;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.dialogType) {
            case 0: {
                dialog.cancel();
                break;
            }
            default: {
                dialog.cancel();
            }
        }
    }
}
