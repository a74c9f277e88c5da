/*
 * Dialog button listener that cancels the dialog it is attached to, whichever button was pressed.
 */
package app.device;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
