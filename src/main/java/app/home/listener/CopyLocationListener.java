/*
 * Copies the fragment's current location to the clipboard when a dialog button is pressed, then
 * shows a short toast. It reads the fragment's currentLocation at click time, so that field must
 * already be set. The which argument is ignored.
 */
package app.home.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrenix.yfs.ui.home.HomeFragment;

public final class CopyLocationListener implements DialogInterface.OnClickListener {

    public final HomeFragment fragment;

    public CopyLocationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboardManager = (ClipboardManager) this.fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Longitude comes first, e.g. "116.4,39.9". This is the same comma format that
        // DeviceActionListener kind 0 splits back into two fields.
        String coordinate = this.fragment.currentLocation.getLongitude() + "," + this.fragment.currentLocation.getLatitude();
        ClipData clipData = ClipData.newPlainText("当前位置", coordinate);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this.fragment.requireActivity(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
}
