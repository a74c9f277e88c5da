/*
 * Home screen that gates every measurement entry point behind several checks, in this order:
 * service readiness, Bluetooth, account expiry, location permission, device connection and
 * satellite accuracy. onCreateView builds the binding, wires click handling and fetches
 * activity-scoped view models. onResume reloads the user and calls onReady, which subscribes the
 * screen to the service's connection, satellite, accuracy, location and sensor streams once speech
 * is ready and the service is done. Those observers receive this fragment and feed the state
 * fields that onClick reads to decide whether to start a measurement activity, show a dialog or
 * refuse with a toast.
 */
package com.cyrenix.yfs.ui.home;

import app.map.BaseActivity;
import app.map.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import account.AccountViewModel;
import account.DialogCancelListener;

import androidx.viewbinding.ViewBindings;
import com.amap.api.location.AMapLocation;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.service.YFSService;
import com.cyrenix.yfs.ui.devices.DeviceInfoActivity;
import com.cyrenix.yfs.ui.devices.ScannerActivity;
import com.cyrenix.yfs.ui.test.TestAngleActivity;
import com.cyrenix.yfs.ui.test.TestCarActivity;
import com.cyrenix.yfs.ui.test.TestCarAutoActivity;
import com.cyrenix.yfs.ui.test.TestFollowActivity;
import com.cyrenix.yfs.ui.test.TestLengthActivity;
import com.cyrenix.yfs.ui.test.TestLengthWidthActivity;
import com.cyrenix.yfs.ui.test.TestPointActivity;
import com.cyrenix.yfs.ui.test.TestWidthActivity;
import com.tencent.mmkv.MMKV;

import app.home.listener.CopyLocationListener;
import app.home.listener.DeviceActionListener;
import app.device.CancelClickListener;
import app.home.listener.HomeStateObserver;
import app.home.listener.HomeValueObserver;
import app.home.listener.NaviClickListener;

import app.model.DataViewModel;

import no.nordicsemi.android.ble.n;

import app.device.AppUtils;
import app.device.BluetoothHelper;
import app.device.MeasureFormatter;
import app.device.PermissionUtil;

import app.auth.MultiActionClickListener;
import app.auth.SessionPrefs;

import app.ui.binding.HomeFragmentBinding;

import app.dialog.DialogHelper;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Scoped to the host activity in onCreateView, so other fragments of the same activity share
     * this instance and its service holder.
     */
    public DataViewModel serviceViewModel;
    public AccountViewModel authViewModel;
    public HomeFragmentBinding binding;
    /**
     * Last known fix. It stays null until something assigns it, and while null the coordinate
     * button refuses with a toast. Measurement intents carry it as an extra even when it is null.
     */
    public AMapLocation currentLocation;
    /**
     * Gate for the two car buttons: values above 2 refuse the measurement. The default of 100.0
     * keeps those buttons blocked until a smaller value is written.
     */
    public double followMaxAccuracy = 100.0;
    /**
     * Gate for the follow, length, width, point and angle buttons: values above 5 refuse. For
     * example, 4.8 passes and 5.1 shows the weak-signal warning, and the default of 100.0 always
     * warns.
     */
    public double maxAccuracy = 100.0;
    /**
     * Decides whether the Bluetooth status control opens device details or the scanner, and
     * whether the car measurements may start.
     */
    public boolean isConnected = false;
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onReady() {
        // speechReady is set only at the end of onCreateView, so this body never runs before the
        // binding and view models exist. onResume calls this every time, so it re-registers on
        // each resume.
        if (speechReady && SessionPrefs.isYfsServiceDone()) {

            // Each stream is tied to the view lifecycle and gets an observer whose class and index
            // pair is unique across the subscriptions made here.
            serviceViewModel.getServiceHolder().service.getBleManager().connectionState.observe(getViewLifecycleOwner(),new HomeValueObserver(this, 0));
            serviceViewModel.getServiceHolder().service.satelliteLive.observe(getViewLifecycleOwner(),new HomeValueObserver(this, 1));
            serviceViewModel.getServiceHolder().service.accuracyLive.observe(getViewLifecycleOwner(),new HomeStateObserver(this, 2));
            serviceViewModel.getServiceHolder().service.locationLiveData.observe(getViewLifecycleOwner(),new HomeValueObserver(this, 2));
            serviceViewModel.getServiceHolder().service.deviceAccuracyLive.observe(getViewLifecycleOwner(),new HomeStateObserver(this, 3));
            ((YFSService) serviceViewModel.getServiceHolder().service).sensorOneLive.observe(getViewLifecycleOwner(),new HomeValueObserver(this, 3));
            ((YFSService) serviceViewModel.getServiceHolder().service).sensorTwoLive.observe(getViewLifecycleOwner(),new HomeStateObserver(this, 4));
            ((YFSService) serviceViewModel.getServiceHolder().service).sensorThreeLive.observe(getViewLifecycleOwner(),new HomeValueObserver(this, 4));
            // Falls back to the application-wide holder before the runningState subscription below
            // reads the field directly.
            if (serviceViewModel.serviceHolder == null) {
                serviceViewModel.serviceHolder = YFSApp.serviceHolder;
            }
            // Clearing first keeps a single runningState observer for this view owner, even though
            // onReady runs again on every resume.
            serviceViewModel.serviceHolder.service.runningState.removeObservers(getViewLifecycleOwner());
            serviceViewModel.serviceHolder.service.runningState.observe(getViewLifecycleOwner(),new HomeStateObserver(this, 1));

        }
    }//同步可用变量值到当前界面


    /**
     * 更新价格与面积显示
     */
    public final void updateStatsText() {
        // Skips the update when the fragment is not hosted by a BaseActivity, for example when it
        // is detached and getActivity() returns null.
        if (getActivity() instanceof BaseActivity) {
            TextView priceView, muValueView;
            priceView = binding.priceText;
            priceView.setText(MeasureFormatter.format("%1.1f", SessionPrefs.getPrice(), " 元/亩"));
            muValueView = binding.areaText;
            muValueView.setText(MeasureFormatter.format("%1.1f", SessionPrefs.getMuValue(), " 平方米"));
        }
    }

    public final boolean checkLocationPermission() {
        // The stored first-request flag defaults to true when the key has never been written.
        int permissionType = PermissionUtil.checkPermission(requireActivity(), "android.permission.ACCESS_FINE_LOCATION", MMKV.defaultMMKV().decodeBool("is_first_location_permission", true));
        // Result 2 triggers only a toast. Any result other than 0 makes the method return false,
        // so the caller then asks the activity for location permissions.
        if (permissionType == 2) {
            Toast.makeText(requireActivity(), "请先开启定位权限", Toast.LENGTH_SHORT).show();
        }
        return permissionType == 0;
    }

    public final void showWarningDialog(String message) {
        // The message is spoken and also used as the dialog title, which has only a close button.
        speak(message);
        var builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(R.drawable.ic_baseline_warning_24);
        builder.setTitle(message);
        builder.setNegativeButton("关闭",new DialogCancelListener(3));
        builder.show();
    }

    @Override
    public final void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        // Applies to every button, including Bluetooth. While the service is not done, it restores
        // a missing holder from the application and refuses with a toast.
        if (!SessionPrefs.isYfsServiceDone()) {
            var serviceHolder   = serviceViewModel.serviceHolder;
            if (serviceHolder == null) {
                serviceViewModel.serviceHolder = YFSApp.serviceHolder;
            }
            Toast.makeText(requireActivity(), "服务正在初始化，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Handled before the expiry check, so this control stays usable even when the user is
        // expired.
        if (id == binding.bluetoothStatus.getId()) {
            if (isConnected) {
                intent = new Intent(requireActivity(), DeviceInfoActivity.class);
            }
            else {
                // A result of -1 means Bluetooth is unavailable, and 2 asks the user to grant the
                // permission in settings. Any other value proceeds to scanning.
                var result = PermissionUtil.checkScanPermission(requireActivity());
                if (result == -1) {
                    BluetoothHelper.showBluetoothUnavailable();
                    return;
                } else if (result == 2) {
                    Toast.makeText(requireActivity(), "请在设置中打开蓝牙权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(requireActivity(), ScannerActivity.class);
            }
            startActivity(intent);
            return;
        }
        /*
         * 验证用户是否过期
         */
        if (authViewModel.userLiveData.getValue() != null && authViewModel.userLiveData.getValue().isExpired()) {
            // A null user skips this check. Only a loaded, expired user is sent to login.
            AppUtils.navigateToLogin(requireActivity());
            return;
        }
        /*
         * 验证定位权限使用状态
         */
        if (id == binding.btnTestCar.getId() || v.getId() == binding.btnTestCarAuto.getId()) {
            // Both car buttons must pass, in order, the permission, connection,
            // bleManager-connected and accuracy checks before the switch below can launch them.
            if (!checkLocationPermission()) {
                ((MainActivity) requireActivity()).requestLocationPermissions();
                return;
            }
            if (!isConnected) {
                DialogHelper.showConnectDialog(requireActivity(), false);
                return;
            }
            boolean standaloneGps = false;
            var bleMeasureService = serviceViewModel.getServiceHolder().service.bleManager;
            // When the service has no bleManager, the flag stays false and the flow continues to
            // the accuracy check.
            if (bleMeasureService != null) {
                standaloneGps = bleMeasureService.connected;
            }
            if (standaloneGps) {
                showWarningDialog("当前设备为独立GPS设备，请在设备上进行测量操作");
                return;
            }
            // The car modes use the stricter threshold: followMaxAccuracy 1.5 passes, while 2.5
            // warns.
            if (followMaxAccuracy > 2) {
                showWarningDialog("当前卫星信号弱，请到开阔地块测量");
                return;
            }
        }
        else if (v.getId() == binding.btnTestCaidian.getId()) {
            if (!checkLocationPermission()) {
                ((MainActivity) requireActivity()).requestLocationPermissions();
                return;
            }
            if (currentLocation == null) {
                Toast.makeText(requireActivity(), "暂无定位信息", Toast.LENGTH_SHORT).show();
                return;
            }
            var builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle("当前位置坐标");
            builder.setMessage("经度：" + currentLocation.getLongitude() + "\n"
                    + "纬度：" + currentLocation.getLatitude());
            // The copy listener receives this fragment, so it can read currentLocation when
            // tapped.
            builder.setPositiveButton("复制",new CopyLocationListener(this));
            builder.setNegativeButton("确定",new CancelClickListener());
            builder.show();
            return;
        }
        else if (v.getId() == binding.btnTestXundian.getId()) {
            if (!checkLocationPermission()) {
                ((MainActivity) requireActivity()).requestLocationPermissions();
                return;
            }
            // The dialog layout must contain et_longitude, et_latitude, btn_paste, btn_navi and
            // btn_cancel, otherwise the setOnClickListener calls below throw.
            var view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_navi_position, null);
            var dialog = new AlertDialog.Builder(requireActivity())
                    .setView(view)
                    .create();
            EditText etLongitude, etLatitude;
            etLongitude = view.findViewById(R.id.et_longitude);
            etLatitude = view.findViewById(R.id.et_latitude);
            var btnPaste = view.findViewById(R.id.btn_paste);
            // Paste and navigate both act on the same two fields. Cancel receives the dialog so it
            // can dismiss it.
            btnPaste.setOnClickListener(new DeviceActionListener(this,etLongitude, etLatitude, 0));
            var btnNavi = view.findViewById(R.id.btn_navi);
            btnNavi.setOnClickListener(new NaviClickListener(this,etLongitude, etLatitude));
            var btnCancel = view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new MultiActionClickListener(5,dialog));
            dialog.show();
            return;
        } else {
            if (!checkLocationPermission()) {
                ((MainActivity) requireActivity()).requestLocationPermissions();
                return;
            }
            if (maxAccuracy > 5) {
                showWarningDialog("当前卫星信号弱，请到开阔地块测量");
                return;
            }
        }
        switch (v.getId()) {
            case R.id.btn_test_car: {
                // isConnected was already required above, so the else branch can only run if it
                // changed in between.
                if (isConnected) {
                    speak(String.format("%s已开启，请确认车载边距后开始测量", getResources().getString(R.string.title_test_car)));
                    intent = new Intent(requireActivity(), TestCarActivity.class);
                    intent.putExtra("is_connected", isConnected);
                } else {
                    DialogHelper.showConnectDialog(requireActivity(),false);
                }
                break;
            }
            case R.id.btn_test_car_auto: {
                if (isConnected) {
                    speak(String.format("%s已开启，请确认车宽后开始测量", getResources().getString(R.string.title_test_car_auto)));
                    intent = new Intent(requireActivity(), TestCarAutoActivity.class);
                    intent.putExtra("is_connected", isConnected);
                } else {
                    DialogHelper.showConnectDialog(requireActivity(),false);
                }
                break;
            }
            case R.id.btn_test_follow: {
                speak(String.format("%s已开启", getResources().getString(R.string.title_test_follow)));
                intent = new Intent(requireActivity(), TestFollowActivity.class);
                break;
            }
            case R.id.btn_test_length: {
                speak(String.format("%s已开启", getResources().getString(R.string.title_test_length)));
                intent = new Intent(requireActivity(), TestLengthActivity.class);
                break;
            }
            case R.id.btn_test_length_width: {
                speak(String.format("%s已开启", getResources().getString(R.string.title_test_length_width)));
                intent = new Intent(requireActivity(), TestLengthWidthActivity.class);
                break;
            }
            case R.id.btn_test_point: {
                speak(String.format("%s已开启", getResources().getString(R.string.title_test_point)));
                intent = new Intent(requireActivity(), TestPointActivity.class);
                break;
            }
            case R.id.btn_test_width: {
                speak(String.format("%s已开启", getResources().getString(R.string.title_test_width)));
                intent = new Intent(requireActivity(), TestWidthActivity.class);
                break;
            }
            case R.id.btn_test_angle: {
                speak(String.format("%s已开启", getResources().getString(R.string.title_test_angle)));
                intent = new Intent(requireActivity(), TestAngleActivity.class);
                break;
            }
        }
        // Both extras are added only on the launch path. IGNORE_ACCURACY is always false here
        // because the accuracy checks have already passed.
        if (intent != null) {
            intent.putExtra("CURRENT_LOCATION",currentLocation);
            intent.putExtra("IGNORE_ACCURACY",false);
            startActivity(intent);
        }
    }


    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Not attached to the container yet; the fragment framework adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // 依次查找布局中的控件，缺少任一控件时抛出异常
        int viewId;
        AppCompatButton btnBluetoothLink, btnTestAngle, btnTestCaidian, btnTestCar, btnTestCarAuto, btnTestFollow,
                btnTestLength, btnTestLengthWidth, btnTestPoint, btnTestWidth, btnTestXundian;
        ImageView ivRemoveServeDisconnected;
        TextView tvAccuracy, tvConstellationCount, tvMuPrice, tvMuValue;
        if ((btnBluetoothLink = ViewBindings.findChildViewById(root, viewId = R.id.btn_bluetooth_link)) == null
                || (btnTestAngle = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_angle)) == null
                || (btnTestCaidian = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_caidian)) == null
                || (btnTestCar = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_car)) == null
                || (btnTestCarAuto = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_car_auto)) == null
                || (btnTestFollow = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_follow)) == null
                || (btnTestLength = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_length)) == null
                || (btnTestLengthWidth = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_length_width)) == null
                || (btnTestPoint = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_point)) == null
                || (btnTestWidth = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_width)) == null
                || (btnTestXundian = ViewBindings.findChildViewById(root, viewId = R.id.btn_test_xundian)) == null
                || (ivRemoveServeDisconnected = ViewBindings.findChildViewById(root, viewId = R.id.iv_remove_serve_disconnected)) == null
                || (tvAccuracy = ViewBindings.findChildViewById(root, viewId = R.id.tv_accuracy)) == null
                || (tvConstellationCount = ViewBindings.findChildViewById(root, viewId = R.id.tv_constellation_count)) == null
                || (tvMuPrice = ViewBindings.findChildViewById(root, viewId = R.id.tv_mu_price)) == null
                || (tvMuValue = ViewBindings.findChildViewById(root, viewId = R.id.tv_mu_value)) == null) {
            String resourceName = root.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast to LinearLayout, so the layout's root element must be one, otherwise
        // this throws ClassCastException.
        binding = new HomeFragmentBinding((LinearLayout) root, btnBluetoothLink, btnTestAngle, btnTestCaidian,
                btnTestCar, btnTestCarAuto, btnTestFollow, btnTestLength, btnTestLengthWidth, btnTestPoint,
                btnTestWidth, btnTestXundian, ivRemoveServeDisconnected, tvAccuracy, tvConstellationCount,
                tvMuPrice, tvMuValue);

        // These ten buttons plus the Bluetooth status control all route to onClick, which tells
        // them apart by view id.
        binding.btnTestCar.setOnClickListener(this);
        binding.btnTestXundian.setOnClickListener(this);
        binding.btnTestLength.setOnClickListener(this);
        binding.btnTestLengthWidth.setOnClickListener(this);
        binding.btnTestCaidian.setOnClickListener(this);
        binding.btnTestWidth.setOnClickListener(this);
        binding.btnTestCarAuto.setOnClickListener(this);
        binding.btnTestPoint.setOnClickListener(this);
        binding.btnTestAngle.setOnClickListener(this);
        binding.btnTestFollow.setOnClickListener(this);

        // Called here so the first frame shows stored values. onResume refreshes them again after
        // returning from other screens.
        updateStatsText();

        binding.bluetoothStatus.setOnClickListener(this);
        binding.bluetoothStatus.setAnimation(MeasureFormatter.blinkAnimation());

        // The view models must be set before onResume, which calls authViewModel, and before
        // onReady, which reads serviceViewModel; the lifecycle runs onCreateView first.
        authViewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        serviceViewModel = new ViewModelProvider(requireActivity()).get(DataViewModel.class);
        YFSApp.instance.onlineLive.observe(getViewLifecycleOwner(), new n(5, this));

        // Set last, so onReady only subscribes once the binding and both view models exist.
        speechReady = true;
        return binding.getRoot();
    }

    @Override
    public final void onResume() {
        super.onResume();

        /*
         * 界面跳转时的同步自动更新显示参数
         * 获取保存的价格与面积
         */
        updateStatsText();

        // The user is reloaded on each resume, and the observer is tied to the view's lifecycle.
        authViewModel.loadUser();
        // The observer tied to the view lifecycle is cleared first, so repeated resumes leave
        // exactly one user observer for this fragment.
        authViewModel.userLiveData.removeObservers(getViewLifecycleOwner());
        authViewModel.userLiveData.observe(getViewLifecycleOwner(),new HomeStateObserver(this, 0));

        // Runs after the user reload so the service subscriptions are refreshed on every return to
        // this screen.
        onReady();
    }

}
