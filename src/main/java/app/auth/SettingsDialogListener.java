/*
 * Click handler for a dialog on the main activity that sends the user to a system screen. Option 0
 * opens location source settings and any other option asks to enable Bluetooth; either way the
 * dialog is then cancelled.
 */
package app.auth;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.cyrenix.yfs.MainActivity;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int optionId;
    public final MainActivity activity;

    public SettingsDialogListener(MainActivity activity, int optionId) {
        this.optionId = optionId;
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     * @param dialog 对话框
     * @param which  点击的按钮
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (optionId) {
            case 0:
                // Option 0 launches with scanRequestCode and the Bluetooth branch with
                // locationRequestCode, so the activity's result handling sees those codes.
                this.activity.startActivityIfNeeded(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        this.activity.scanRequestCode);
                dialog.cancel();
                break;
            default:
                this.activity.startActivityIfNeeded(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        this.activity.locationRequestCode);
                dialog.cancel();
                break;
        }
    }
}
