/*
 * Hosts the bottom-navigation screens and runs the permission flow that starts Bluetooth scanning
 * and location tracking in the bound YFSService. onCreate builds the layout and wires the bar to
 * the NavController. From PermissionUtil's checks it either requests permissions (codes 100, 200,
 * 400) or starts the work directly. onRequestPermissionsResult handles each code: it binds or
 * foregrounds the service through initService, then starts scanning or locating, or shows an
 * enable dialog when the radio is off. Because the service may not be bound yet, observeData
 * repeats the start steps once binding completes.
 */
package com.cyrenix.yfs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import account.AccountViewModel;
import v2.UserRepository;
import app.auth.AppTaskFunction;
import app.auth.SessionPrefs;
import app.auth.SettingsDialogListener;
import app.auth.UpgradeCheckObserver;
import app.ui.binding.ModeBinding;
import app.ble.BleScanService;
import app.device.AppConstants;
import app.device.PermissionUtil;
import app.map.BaseActivity;
import app.util.StringUtils;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.service.YFSService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseActivity {

    /**
     * Activity-scoped instance created in onCreate through ViewModelProvider, so it survives
     * configuration changes.
     */
    public AccountViewModel viewModel;
    /**
     * Built by hand in onCreate from the inflated root and its bottom bar; binding.indicator is
     * that same bar.
     */
    public ModeBinding binding;
    public int currentNavId = R.id.navigation_home;
    /**
     * Request codes matched in onActivityResult: 10 leads to startBleScan and 20 to startLocating.
     */
    public int locationRequestCode = 10;
    public int scanRequestCode = 20;

    public AlertDialog bluetoothDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent; the root is then passed to setContentView through the
        // binding.
        View root = layoutInflater.inflate(R.layout.activity_main, null, false);
        LinearLayout rootLayout = (LinearLayout) root;
        // The bottom bar is required: if the layout lacks it, creation fails at once with the
        // resource name rather than later on a null binding field.
        BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(root, R.id.nav_view);
        if (bottomNavigation == null) {
            String resourceName = root.getResources().getResourceName(R.id.nav_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new ModeBinding(rootLayout, bottomNavigation, 0);
        setContentView(binding.getRoot());

        com.google.android.material.navigation.NavigationBarView navView = (BottomNavigationView) findViewById(R.id.nav_view);
        //底部导航栏显示文字
        navView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        Set<Integer> topLevelDestinations = new HashSet<>();
        int[] navigationIds = {
                R.id.navigation_home,
                R.id.navigation_gps_map,
                R.id.navigation_gps_record,
                R.id.navigation_account
        };
        for (int topLevelDestination : navigationIds) {
            topLevelDestinations.add(topLevelDestination);
        }

        // 从 nav_host 视图查找 NavController
        View navHostView;
        // From API 28 the view lookup goes through ActivityCompat.requireViewById. Below that, findViewById is used,
        // and a missing view throws.
        if (Build.VERSION.SDK_INT >= 28) {
            navHostView = ActivityCompat.requireViewById(this, R.id.nav_host_fragment_activity_main);
        } else {
            navHostView = findViewById(R.id.nav_host_fragment_activity_main);
            if (navHostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        // A null controller is turned into an IllegalStateException here, so
        // setupWithNavController never receives null.
        NavController navController = Navigation.findNavController(navHostView);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296724");
        }
        // Links bar taps to navigation and keeps the checked item in step with the current
        // destination.
        NavigationUI.setupWithNavController((BottomNavigationView) binding.indicator, navController);

        // This looks up the same nav_view as binding.indicator. A navigation bar keeps a
        // single item-selected listener, so this one replaces the one set above.
        navView.setOnItemSelectedListener(new AppTaskFunction(0, this, navController));

        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        // checkPermission receives the stored first-request flag, which defaults to true on first
        // launch. A result of 1 sends the flow into a request branch below, and PERMISSION_GRANTED
        // (0) lets the work start directly. Any other value does neither here.
        int location_permission = PermissionUtil.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,  MMKV.defaultMMKV().decodeBool("is_first_location_permission",true));
        int scan_permission = PermissionUtil.checkScanPermission(this);
        // Both are asked in one request with code 400, and its handler deals with both halves. The
        // first-time flags are cleared first, so on later launches the location flag reaches
        // checkPermission as false.
        if(location_permission == 1 && scan_permission == 1){
            MMKV.defaultMMKV().encode("is_first_location_permission",false);
            MMKV.defaultMMKV().encode("is_first_bluetooth_permission",false);
            PermissionUtil.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADMIN
            }, 400);
        }else if(location_permission == 1){
            /**已经申请过蓝牙，未申请GPS权限*/
            MMKV.defaultMMKV().encode("is_first_location_permission",false);
            // Only the location set is asked, under code 200.
            requestLocationPermissions();
        }else if(scan_permission == 1){
            /**已经申请过GPS权限，未申请蓝牙*/
            MMKV.defaultMMKV().encode("is_first_bluetooth_permission",false);
            // Bluetooth-only request under code 100.
            PermissionUtil.requestPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADMIN
            }, 100);
        }
        // Already granted, so scanning starts now if the adapter is on. If the service is not
        // bound yet, startBleScan logs the failure and observeData tries again.
        if(scan_permission == PackageManager.PERMISSION_GRANTED){
            if(AppConstants.isBluetoothEnabled()){
                startBleScan();
            }
        }
        if(location_permission == PackageManager.PERMISSION_GRANTED){
            if(AppConstants.isGpsEnabled(this)){
                // An exception from getService or startLocating is logged; observeData starts
                // locating once the service is bound.
                try {
                    this.getService().service.startLocating();
                } catch (Exception e) {
                    Log.w("MainActivity", "定位未启动", e);
                }
            }
        }

        // The request runs on an IO thread and its result is delivered to UpgradeCheckObserver on
        // the main thread.
        YFSApp.getRepository(UserRepository.class).fetchUpgradeInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpgradeCheckObserver(this));
    }

    /**
     * The service is bound after onCreate: with the permissions granted, scanning and locating
     * start here once it is ready.
     */
    @Override
    public void observeData() {
        // super.observeData runs first. Each start is then gated on both the permission and the
        // radio being on, so unlike the permission callbacks this path never shows an enable
        // dialog.
        super.observeData();
        if (AppConstants.hasBluetoothPermission(this) && AppConstants.isBluetoothEnabled()) {
            startBleScan();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && AppConstants.isGpsEnabled(this)) {
            getService().service.startLocating();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Speaks the prompt and shows a dialog whose button passes 1 to SettingsDialogListener. The
     * GPS dialog passes 0, so the listener tells the two apart by that argument.
     */
    public final void showBluetoothDisabledDialog() {
        speak("蓝牙未开启，请开启蓝牙");
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_bluetooth)
                .setTitle("手机蓝牙未开启")
                .setPositiveButton("立即开启", new SettingsDialogListener(this,1))
                .show();
    }

    public final void showGpsDisabledDialog() {
        speak("GPS 定位未开启，请开启");
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_baseline_location_on_24)
                .setTitle("GPS 定位未开启")
                .setPositiveButton("立即开启", new SettingsDialogListener(this,0))
                .show();
    }

    /**
     * Does nothing while the stored device id is empty. The YFSService from the binder is also a
     * BleScanService. A null binder or a failing startScan is caught and logged, so callers may
     * run this before binding.
     */
    public final void startBleScan() {
        if (StringUtils.isNotEmpty(SessionPrefs.getDeviceId())) {
            try {
                //启动蓝牙扫描服务
                BleScanService scanService = (YFSService) this.getService().service;
                Log.w(BleScanService.TAG, "开启蓝牙扫描服务...");
                scanService.startScan();
            } catch (Exception e) {
                Log.w("MainActivity", "蓝牙扫描未启动", e);
            }
        }
    }

    /**
     * 未绑定时绑定服务；已绑定时（权限授予后）启动服务的前台通知、保活与状态更新
     */
    public final void initService() {
        // The binding is made with the application context rather than this activity.
        YFSService.LocalBinder binder = getService();
        if (binder == null) {
            YFSApp.serviceHolder.bind(getApplicationContext());
        } else {
            binder.service.startForegroundWork();
        }
    }

    public final void requestLocationPermissions() {
        // Code 200, handled in onRequestPermissionsResult. onCreate also uses it when only
        // location is still to be asked.
        PermissionUtil.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }, 200);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant leads to scanning if the adapter is on, otherwise to the enable dialog. A
        // refusal does nothing.
        if (requestCode == 100) { // 检查是否是我们发出的请求蓝牙权限申请
            boolean permission = AppConstants.hasBluetoothPermission(this);
            if (permission) {
                //用户同意后进
                if(AppConstants.isBluetoothEnabled()){
                    startBleScan();
                }else{
                    showBluetoothDisabledDialog();
                }
            }
        }
        if(requestCode == 200){
            // The flag is true when fine location is not granted, so the branch below runs only on
            // a grant.
            boolean permission =  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            //GPS权限
            if (!permission) {
                // initService runs before startLocating. If this call only began binding,
                // getService may still be null; the exception is then logged and observeData
                // starts locating later.
                initService();
                if(AppConstants.isGpsEnabled(this)){
                    try {
                        this.getService().service.startLocating();
                    } catch (Exception e) {
                        Log.w("MainActivity", "定位未启动", e);
                    }
                }else{
                    showGpsDisabledDialog();
                }
            }
        }
        // Combined request: the location and Bluetooth halves are checked independently. Granting
        // one and refusing the other still starts the granted part and shows only that part's
        // dialog if its radio is off.
        if(requestCode  == 400){
            boolean permission =  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            //GPS权限
            if (!permission) {
                initService();
                if(AppConstants.isGpsEnabled(this)){
                    try {
                        this.getService().service.startLocating();
                    } catch (Exception e) {
                        Log.w("MainActivity", "定位未启动", e);
                    }
                }else{
                    showGpsDisabledDialog();
                }
            }
            boolean permission2 = AppConstants.hasBluetoothPermission(this);
            //蓝牙权限
            if(permission2) {
                //用户同意后进
                if(AppConstants.isBluetoothEnabled()){
                    startBleScan();
                }else{
                    showBluetoothDisabledDialog();
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return under code 10 starts a scan attempt and any
        // return under code 20 tries to start locating. A failure to start locating is dropped
        // without logging.
        if (requestCode == locationRequestCode) {
            startBleScan();
        } else if (requestCode == scanRequestCode) {
            try {
                this.getService().service.startLocating();
            } catch (Exception e) {
            }
        }
    }

}
