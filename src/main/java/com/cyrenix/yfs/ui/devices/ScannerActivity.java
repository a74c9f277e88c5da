package com.cyrenix.yfs.ui.devices;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.service.YFSService;

import adapter.BluetoothDeviceAdapter;
import app.auth.MultiActionClickListener;
import app.callback.CallbackDispatcher;
import app.device.AppConstants;
import app.dialog.LoadingDialog;
import app.map.BaseActivity;
import app.map.ClickHandler;
import app.map.DialogActionHandler;
import app.scanner.callback.ScannerCallback;

/**
 * 搜索蓝牙测量设备：列出扫描到的设备，点击绑定并连接；设备连上后关闭
 */
public class ScannerActivity extends BaseActivity {
    /** 开始扫描后置为 true：此后设备连上（状态 2 或 3）就关闭本页 */
    public boolean waitingForConnection = false;
    public BluetoothDeviceAdapter adapter;
    public ProgressBar progressBar;
    public View emptyView;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        initViews();
        setTitle("搜索设备");
        progressBar = findViewById(R.id.pb_scanning);
        emptyView = findViewById(R.id.tv_empty);
        emptyView.setOnClickListener(new ClickHandler(3, this));
        findViewById(R.id.btn_scan).setOnClickListener(new MultiActionClickListener(2, this));
        adapter = new BluetoothDeviceAdapter(new ScannerCallback(this));
        RecyclerView list = findViewById(R.id.rv_devices);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void observeData() {
        super.observeData();
        YFSService service = getService().service;
        service.deviceList.observe(this, devices -> {
            adapter.submitList(devices == null ? null : new java.util.ArrayList<>(devices));
            emptyView.setVisibility(devices == null || devices.isEmpty() ? View.VISIBLE : View.GONE);
        });
        service.getScanState().observe(this, state -> progressBar.setVisibility(state.active ? View.VISIBLE : View.GONE));
        service.getBleManager().connectionState.observe(this, new CallbackDispatcher(14, this));
        scanOrConnectNew();
    }

    public void startScan() {
        waitingForConnection = true;
        getService().service.startScan();
    }

    /**
     * 蓝牙未开启时请用户开启，否则扫描新设备
     */
    public void scanOrConnectNew() {
        if (!AppConstants.isBluetoothEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle("蓝牙未开启")
                    .setMessage("搜索测量设备需要开启蓝牙")
                    .setPositiveButton("开启", new DialogActionHandler(1, this))
                    .setNegativeButton("取消", null)
                    .show();
        } else if (AppConstants.hasBluetoothPermission(this)) {
            startScan();
        }
    }

    public void showLoading() {
        loadingDialog = new LoadingDialog(this, "正在绑定设备…");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.close();
            loadingDialog = null;
        }
    }
}
