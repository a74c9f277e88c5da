package com.cyrenix.yfs.ui.devices;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.R;

import adapter.BluetoothDeviceAdapter;
import app.callback.CallbackDispatcher;
import app.dialog.ActivationPresenter;
import app.map.BaseActivity;
import app.map.ClickHandler;

/**
 * 已连接的测量设备：状态、断开连接、输入授权码解绑、语音激活
 */
public class DeviceInfoActivity extends BaseActivity {
    public Binding binding;
    public BluetoothDeviceAdapter adapter;

    public static final class Binding {
        public final View btnConfirm;
        public final View btnUnbind;
        public final View btnVoiceActivation;
        public final RecyclerView list;

        public Binding(View root) {
            btnConfirm = root.findViewById(R.id.btn_confirm);
            btnUnbind = root.findViewById(R.id.btn_unbind);
            btnVoiceActivation = root.findViewById(R.id.btn_voice_activation);
            list = root.findViewById(R.id.rv_devices);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        binding = new Binding(getWindow().getDecorView());
        initViews();
        setTitle("设备信息");
        adapter = new BluetoothDeviceAdapter(null);
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(adapter);
        binding.btnConfirm.setEnabled(false);
        binding.btnConfirm.setOnClickListener(new ClickHandler(2, this));
        binding.btnUnbind.setOnClickListener(v -> new UnbindCodeDialog(this).show());
        binding.btnVoiceActivation.setOnClickListener(v -> new ActivationPresenter(this).show());
    }

    @Override
    public void observeData() {
        super.observeData();
        getService().service.connectedDeviceLive.observe(this, new CallbackDispatcher(13, this));
    }
}
