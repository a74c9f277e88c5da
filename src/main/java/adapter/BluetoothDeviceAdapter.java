/*
 * Shows Bluetooth devices as RecyclerView rows. onCreateViewHolder inflates the row layout, checks
 * that each needed child view exists, and wraps them in a binding held by a DeviceViewHolder.
 * onBindViewHolder fills that binding from the DeviceConnectionState at the position. ListAdapter
 * uses SignalDiffCallback to work out row changes when a new list is submitted. For a non-null
 * item, the name, status text, colours, address and click listener are all rewritten on each bind,
 * so a recycled row does not keep another device's values.
 */
package adapter;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.home.listener.DeviceActionListener;
import app.ui.binding.SettingsBinding;
import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import app.bluetooth.DeviceConnectionState;
import app.scanner.DeviceViewHolder;
import androidx.core.content.ContextCompat;
import app.scanner.callback.ScannerCallback;

public final class BluetoothDeviceAdapter extends ListAdapter {
    /**
     * Passed to every DeviceViewHolder this adapter creates. The constructor stores a
     * ScannerCallback here, so that type must be a DeviceViewHolder.Callback.
     */
    public DeviceViewHolder.Callback listener;

    public BluetoothDeviceAdapter(ScannerCallback listener2) {
        super(new SignalDiffCallback());
        this.listener = listener2;
    }

    /**
     * Nothing is bound when getItem returns null, so the row keeps whatever it showed before.
     */
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;

        DeviceConnectionState item = (DeviceConnectionState) this.getItem(position);
        if (item != null) {
            String name = item.name;
            BluetoothDevice device = item.device;
            // BluetoothDevice has getAlias only from API 30, so on older systems an item with no
            // name goes straight to the fixed fallback label.
            if (name == null && Build.VERSION.SDK_INT >= 30) {
                name = device.getAlias();
            }
            // An empty name is treated the same as a missing one and also shows the fallback
            // label.
            if (name != null && name.length() > 0) {
                ((TextView) holder.binding.lightModeCheckBox).setText(name);
            } else {
                ((TextView) holder.binding.lightModeCheckBox).setText("未知设备");
            }

            // State value 2 gets a black name and a status text in the good colour. Every other
            // value greys the name with the disable colour and shows the status in the primary
            // colour.
            if (2 == item.connectionState) {
                ((TextView) holder.binding.lightModeCheckBox).setTextColor(ContextCompat.getColor(YFSApp.instance, R.color.black));
                ((AppCompatTextView) holder.binding.mapTypeGroup).setText("已连接");
                ((AppCompatTextView) holder.binding.mapTypeGroup).setTextColor(ContextCompat.getColor(YFSApp.instance, R.color.good));
            } else {
                ((TextView) holder.binding.lightModeCheckBox).setTextColor(
                        ContextCompat.getColor(YFSApp.instance, R.color.disable_color));
                ((AppCompatTextView) holder.binding.mapTypeGroup).setText("连接");
                ((AppCompatTextView) holder.binding.mapTypeGroup).setTextColor(
                        ContextCompat.getColor(YFSApp.instance, R.color.primary));
            }
            ((TextView) holder.binding.callCheckBox).setText(item.device.getAddress());
            ((RelativeLayout) holder.binding.map3dCheckBox).setOnClickListener(
                    new DeviceActionListener(holder, item, device, 1));
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceViewHolder.Callback callback = this.listener;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bluetooth, parent, false);
        View rootView = view;
        // missingId always holds the id about to be looked up, so when a lookup returns null the
        // exception below names that view. For example, if tv_name is absent, missingId was set to
        // tv_name just before the lookup, and the message ends with its resource name.
        int missingId = R.id.ll_actions;
        LinearLayout llActions = ViewBindings.findChildViewById(rootView, R.id.ll_actions);
        if (llActions != null) {
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, R.id.tv_address);
            if (tvAddress != null) {
                missingId = R.id.tv_name;
                TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
                if (tvName != null) {
                    missingId = R.id.tv_status;
                    AppCompatTextView tvStatus = ViewBindings.findChildViewById(rootView, R.id.tv_status);
                    if (tvStatus != null) {
                        // The root RelativeLayout is passed twice: once as the root and once in
                        // the slot after the actions layout.
                        SettingsBinding binding = new SettingsBinding(rootLayout, llActions, rootLayout, tvAddress, tvName, tvStatus);
                        return new DeviceViewHolder(binding, callback);
                    }
                }
            }
        }

        String message = "Missing required view with ID: ";
        message = message.concat(rootView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }


}
