/*
 * The RecyclerView holder for one device row, keeping the row's views and the scan-page callback
 * that handles taps on it.
 */
package app.scanner;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.SettingsBinding;

/**
 * 设备列表的一行（list_item_bluetooth）
 */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final String tag = "DeviceViewHolder";
    public final SettingsBinding binding;
    /** 行点击时交给扫描页处理 */
    public final Callback callback;

    /** 设备列表所在页面 */
    public interface Callback {
    }

    /**
     * Callback declares no methods, so any behaviour for a tap is up to the code that receives the
     * callback.
     */
    public DeviceViewHolder(SettingsBinding binding, Callback callback) {
        // The row's item view given to RecyclerView is binding.map3dCheckBox.
        super(binding.map3dCheckBox);
        this.binding = binding;
        this.callback = callback;
    }
}
