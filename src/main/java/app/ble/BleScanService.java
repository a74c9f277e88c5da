/*
 * Scans for BLE devices, keeps a filtered device list, auto-connects to the device whose address
 * matches the saved device id, and publishes device packets and GNSS positions as LiveData, on top
 * of LocationTracker. onCreate starts the scan, observes the manager's connection and RSSI streams
 * and registers broadcast receivers; onDestroy reverses this. Scan callbacks feed deviceList,
 * which drives updateTarget and then connectDevice. recordPosition converts each new GPS fix to
 * map coordinates and, while tracking and not paused, filters it, appends it to trackPoints and
 * saves the record. Completed records are uploaded unless their start-date key is already in
 * uploadedDates.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.ble.measure.MeasureListener;
import app.ble.measure.ObjectSet;
import app.auth.SessionPrefs;
import app.device.AppConstants;
import app.device.DateFormatter;
import app.device.EddystoneUuid;
import app.device.GpsLogReader;
import app.geo.GeoUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.util.CollectionUtils;
import app.util.StringUtils;
import v2.MeasureRepository;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.sf.marineapi.nmea.util.Position;

import no.nordicsemi.android.ble.ConnectRequest;

import app.bluetooth.DeviceConnectionState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 蓝牙业务相关信息<br>
 * -- 业务级别：连接管理<br>
 */
public abstract class BleScanService extends LocationTracker implements MeasureListener {

    public static final String TAG3 = BleScanService.class.getSimpleName();

    /**
     * Created lazily by getBleManager; disconnectDevice and the connection-state receiver read
     * this field directly, so they see null until the first getBleManager call.
     */
    public BleMeasureService bleManager = null;

    /**
     * Stopped and reset to null each time connectDevice starts a connection to a non-null device.
     */
    public GpsLogReader nmeaReaderHolder = null;

    /**
     * Assigned in onCreate; onRecordComplete and uploadRecordAt dereference it.
     */
    public MeasureRepository apiService = null;

    //region 扫描 active 定义

    /**
     * 蓝牙扫描操作状态
     */
    public BoolLiveData scanState = null;

    /**
     * 扫描结果列表
     */
    public BluetoothDeviceLiveData deviceList = new BluetoothDeviceLiveData(false, true);

    //endregion


    //region 连接 active 定义

    public final MutableLiveData<DeviceConnectionState> connectedDeviceLive = new MutableLiveData<>();

    /**
     * Device bound for this session. It is filled from deviceList.getTargetDevice() when null,
     * cleared by disconnectDevice and clearSession, and compared by address in bluetoothReceiver
     * to decide whether to repost connectedDeviceLive.
     */
    public DeviceConnectionState targetDevice = null;

    /**
     * 连接请求<br>
     * 连接设备后为非空实例
     */
    public ConnectRequest connectRequest;

    //endregion


    //region 位置和精度等 active 定义

    public Position lastPosition = null;

    // 已上传的日期列表，避免重复上传
    public HashSet uploadedDates = new HashSet<>();

    /**
     * Posted by recordPosition only for non-duplicate fixes that were not rejected by the track
     * filter.
     */
    public final MutableLiveData<Position> position = new MutableLiveData<>(null);

    /**
     * Last accepted fix in converted map coordinates; recordPosition measures the distance of the
     * next fix from it.
     */
    public LatLng lastLatLng = null;

    public final MutableLiveData<LatLng> latLngLive = new MutableLiveData<>(null);

    /**
     * 移动历史轨迹点集
     */
    public final ArrayList trackPoints = new ArrayList<>();
    /**
     * The LiveData holds the same list instance that trackPoints refers to, so each post hands
     * observers the live, mutable list.
     */
    public final MutableLiveData<List<LatLng>> trackLive = new MutableLiveData<>(trackPoints);

    /**
     * GNSS 接收器精度，值越大精度越低
     */
    public double accuracy = 255.0;
    /**
     * Starts at 255.0, the worst value, until the device reports a positive accuracy through
     * onPacketReceived.
     */
    public final MutableLiveData<Double> deviceAccuracyLive = new MutableLiveData<>(accuracy);

    /**
     * Filled from the packet fields mask, size and threshold in onPacketReceived, or all at once
     * by setStatus.
     */
    public int sensorOne = 0;
    public int sensorTwo = 0;
    public int sensorThree = 0;
    /**
     * Each LiveData starts at 0 and is reposted only when its stored field changes, except in
     * setStatus.
     */
    public final MutableLiveData<Integer> sensorOneLive = new MutableLiveData<>(sensorOne);
    public final MutableLiveData<Integer> sensorTwoLive = new MutableLiveData<>(sensorTwo);
    public final MutableLiveData<Integer> sensorThreeLive = new MutableLiveData<>(sensorThree);

    public final MutableLiveData<Double> headingLive;

    public final MutableLiveData<Double> speedLive;

    //endregion


    //region 位置和精度等条件变量

    public boolean amapEnabled = true;

    public boolean flagC = false;

    public boolean flagD = false;

    /** 不按精度和距离过滤设备轨迹点 */
    public boolean skipPointFilter = false;

    public boolean weakSignalWarned = false;

    public boolean deviceConnected = false;

    //endregion


    public BleScanService() {
        // Both LiveData start with one boxed 0.0, so observers never see null as the first value.
        Double zero = 0.0;
        headingLive = new MutableLiveData<>(zero);

        speedLive = new MutableLiveData<>(zero);
    }

    @Override
    public void onCreate() {
        // The parent must be created first; the observe calls below pass this as the lifecycle
        // owner.
        super.onCreate();

        // Must be set before any record completes, because the upload paths use apiService without
        // a null check.
        apiService = YFSApp.getRepository(MeasureRepository.class);

        Log.w(TAG3, "开启蓝牙扫描服务...");
        // startScan also creates scanState lazily when the adapter is supported and permission is
        // present.
        startScan();

        // getBleManager creates the manager on first use and registers this service as its measure
        // listener, so device packets arrive in onPacketReceived.
        getBleManager().connectionState.observe(this, new ConnectionListener(this));
        getBleManager().rssiLive.observe(this, new BatteryLevelListener(this));

        // One receiver handles three actions; its onReceive branches on the intent action.
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));

        // The location-mode receiver is registered only on M and later, and onDestroy uses the
        // same check, so it never unregisters a receiver that was never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(locationModeReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
        }
    }

    @Override
    public void onDestroy() {
        // The scan is stopped after super.onDestroy; stopScan creates scanState if it is still
        // null.
        super.onDestroy();
        stopScan();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception is swallowed so teardown continues.
        try {
            unregisterReceiver(bluetoothReceiver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                unregisterReceiver(locationModeReceiver);
            }
        } catch (Exception ignored) {}
    }

    /**
     * 设备上报的精度和传感器信息
     */
    @Override
    public final void onPacketReceived(ObjectSet objectSet) {
        // Only a positive accuracy is applied, so zero or negative keeps the old value; for
        // example 1.5 posts once, and a repeated 1.5 posts nothing because setAccuracy compares
        // first.
        Double deviceAcc = (Double) objectSet.table;
        if (deviceAcc > 0) {
            setAccuracy(deviceAcc);
        }

        // Each sensor value is stored and posted only when positive and different from the current
        // one; for example mask 7 over a stored 7 posts nothing, and 0 never clears a stored
        // value.
        int deviceSensorOne = objectSet.mask;
        if (deviceSensorOne > 0 && sensorOne != deviceSensorOne) {
            sensorOne = deviceSensorOne;
            sensorOneLive.postValue(sensorOne);
        }

        int deviceSensorTwo = objectSet.size;
        if (deviceSensorTwo > 0 && sensorTwo != deviceSensorTwo) {
            sensorTwo = deviceSensorTwo;
            sensorTwoLive.postValue(sensorTwo);
        }

        int deviceSensorThree = objectSet.threshold;
        if (deviceSensorThree > 0 && sensorThree != deviceSensorThree) {
            sensorThree = deviceSensorThree;
            sensorThreeLive.postValue(sensorThree);
        }
    }

    @Override
    public final void onRecordComplete(MeasureRecordEntity record) {
        // Null records are ignored; all later steps read record.startTime.
        if (record == null) { return; }
        /*
          已上传日期为空时，先拉取服务端已上传的日期列表
         */
        if (CollectionUtils.isEmpty(uploadedDates)) {
            // When the local cache is empty, up to 1000 dates from page 1 are fetched first, so
            // the duplicate check runs against the server's dates; the upload decision moves into
            // the callback.
            apiService.api.getMeasureDates(1, 1000).enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(final Call<List<String>> call, Response<List<String>> response) {
                    if (response.body() != null) {
                        uploadedDates.addAll(response.body());
                    }
                    // The key comes from the record start time; a day already present in the set
                    // is not uploaded again.
                    String dateKey = DateFormatter.formatDate(record.startTime);
                    if (uploadedDates.contains(dateKey)) { return; }
                    uploadRecordAt(record, dateKey);
                }

                @Override
                public void onFailure(final Call<List<String>> call, final Throwable throwable) {
                    // Only an HTTP 404 leads to an upload here; any other failure drops the
                    // upload. The cache stays empty, so the next completed record fetches the list
                    // again.
                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
                        uploadRecordAt(record, DateFormatter.formatDate(record.startTime));
                    }
                }
            });
        } else {
            // Cache already populated: the check runs synchronously against it.
            String dateKey = DateFormatter.formatDate(record.startTime);
            if (uploadedDates.contains(dateKey)) { return; }
            uploadRecordAt(record, dateKey);
        }
    }

    /**
     * 开始轨迹录制
     */
    @Override
    public final synchronized void startTracking() {
        // super runs first, then the old track is discarded and seeded with the last known fix so
        // the new track starts at the current position.
        super.startTracking();

        trackPoints.clear();
        Position position = lastPosition;
        if (position != null) {
            LatLng gpsLatLng = new LatLng(position.getLatitude(), position.getLongitude());
            // The fix is converted from GPS to map coordinates, the same conversion recordPosition
            // uses, so all points in trackPoints share one coordinate system.
            CoordinateConverter converter = new CoordinateConverter(YFSApp.instance);
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(gpsLatLng);
            trackPoints.add(converter.convert());
        }
        // The same list instance is posted, so observers redraw from the reset track.
        trackLive.postValue(trackPoints);
        trackPoints.size();
    }

    /**
     * 停止轨迹录制
     */
    @Override
    public final synchronized void stopTracking() {
        super.stopTracking();

        // The track is emptied on stop and the empty list is posted.
        trackPoints.clear();
        trackLive.postValue(trackPoints);
        trackPoints.size();
    }

    @Override
    public final void handleLocation(AMapLocation aMapLocation) {
        // With amapEnabled false, AMap fixes never reach LocationTracker and are only logged.
        if (amapEnabled) {
            super.handleLocation(aMapLocation);
        } else {
            Log.w(TAG3, "忽略 AMap 定位");
        }
    }

    /**
     * 连接设备<br>
     * @param device 测量仪设备
     */
    public final void connectDevice(BluetoothDevice device) {
        // The target falls back to the device list's current target when none is set yet.
        if (targetDevice == null) {
            targetDevice = deviceList.getTargetDevice();
        }
        // Any existing target link is disconnected first; the request is queued, so the later
        // connect queues behind it.
        if (targetDevice != null && targetDevice.device != null) {
            BleMeasureService manager = getBleManager();
            manager.disconnect().enqueue();
        }
        // A null argument reuses the target's device: disconnectDevice clears targetDevice and
        // cancels the pending request, then the code below reconnects to that same device.
        if (device == null) {
            if (targetDevice == null) {
                targetDevice = deviceList.getTargetDevice();
            }
            if (targetDevice != null) {
                device = targetDevice.device;
            }
            if (device != null) {
                disconnectDevice();
            }
        }
        if (device != null) {
            Log.w(TAG3, "开始连接蓝牙设备：" + device);
            // Any running GPS log reader is stopped and dropped before a new connection; stop
            // errors are ignored so connecting goes on.
            if (nmeaReaderHolder != null) {
                if (nmeaReaderHolder.reader != null) {
                    try {
                        nmeaReaderHolder.reader.stop();
                        nmeaReaderHolder.reader = null;
                    } catch (Exception ignored) {}
                }
                nmeaReaderHolder = null;
            }

            BleMeasureService manager = getBleManager();
            // Up to 3 retries 200 ms apart with autoConnect. The request is kept in connectRequest
            // so disconnectDevice can cancel it.
            ConnectRequest request = manager.connect(device);
            request.retry(3, 200);
            request.useAutoConnect(true);
            request.done(new ConnectionListener(this));
            request.then(new BatteryLevelListener(this));
            connectRequest = request;
            request.enqueue();
        }
    }

    /**
     * 断开连接或取消连接<br>
     */
    public final void disconnectDevice() {
        // targetDevice is cleared first so bluetoothReceiver no longer matches this device and
        // does not repost it.
        targetDevice = null;
        ConnectRequest request = connectRequest;
        // Once any connect request exists, this branch cancels its pending connection; otherwise
        // the manager is disconnected only if it reports connected, and onDisconnected fires only
        // in those acting branches.
        if (request != null) {
            request.cancelPendingConnection();
            onDisconnected();
        } else {
            BleMeasureService service = bleManager;
            if (service != null) {
                if (service.isConnected()) {
                    service.disconnect().enqueue();
                    onDisconnected();
                }
            }
        }
    }

    /**
     * Empty hooks; subclasses override them. onDisconnected is also called when the adapter turns
     * off.
     */
    public void onDisconnected() {}

    public void onConnected() {}

    public void onRefresh() {}

    /**
     * 断开后不再保留本次连接的设备
     */
    public final void clearSession() {
        // Unlike disconnectDevice, this only clears the target and sends nothing to the device.
        targetDevice = null;
    }

    /**
     * 设备状态包的卫星数、单价、面积统一置为 value
     */
    public final void setStatus(int value) {
        // All three values are set and posted unconditionally, even when unchanged, unlike
        // onPacketReceived.
        sensorOne = sensorTwo = sensorThree = value;
        sensorOneLive.postValue(value);
        sensorTwoLive.postValue(value);
        sensorThreeLive.postValue(value);
    }

    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Missing extras default to STATE_OFF.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                final int pre = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    // Adapter on: the scan state is marked enabled and scanning restarts;
                    // startScan returns early if a scan is already active.
                    case BluetoothAdapter.STATE_ON:
                        BoolLiveData live = getScanState();
                        live.enabled = true;
                        live.postValue(live);
                        Log.w(TAG3, "开启蓝牙");
                        startScan();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Repeated off transitions are skipped: if the previous state was already
                        // TURNING_OFF or OFF, the cleanup has already run. For example, ON to
                        // TURNING_OFF cleans up, and the following TURNING_OFF to OFF breaks out.
                        if (pre == BluetoothAdapter.STATE_TURNING_OFF || pre == BluetoothAdapter.STATE_OFF) {
                            break;
                        }
                        stopScan();
                        onDisconnected();
                        Log.w(TAG3, "关闭蓝牙");
                        deviceList.clear();
                        BoolLiveData bluetoothLive = getScanState();
                        // The LiveData object itself is the lock, so both flags change and are
                        // posted together.
                        synchronized (bluetoothLive) {
                            bluetoothLive.enabled = false;
                            bluetoothLive.pending = false;
                            bluetoothLive.postValue(bluetoothLive);
                        }
                        // Posting null tells observers that no target device exists after the
                        // adapter turned off.
                        connectedDeviceLive.postValue(null);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // getBondState returns the device's current bond state. The device is recorded
                // with state 0 and the list refreshed; the target is reposted only when the
                // addresses match.
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) { return; }
                final int devOldState = device.getBondState();
                Log.w(TAG3, "蓝牙状态改变：" + device + "，" + devOldState);
                deviceList.updateDeviceState(device, 0);
                deviceList.refreshList();
                DeviceConnectionState deviceConnectionState = targetDevice;
                boolean found = false;
                if (deviceConnectionState != null) {
                    BluetoothDevice dev = deviceConnectionState.device;
                    if (dev != null) {
                        found = device.getAddress().equals(dev.getAddress());
                    }
                }
                if (found) {
                    connectedDeviceLive.postValue(deviceList.getTargetDevice());
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to 0, which is STATE_DISCONNECTED.
                final int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                final int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, 0);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                try {
                    Log.i(TAG3, "连接状态改变：" + device + "\t" + preState + " => " + connectionState);

                    deviceList.updateDeviceState(device, connectionState);

                    DeviceConnectionState deviceConnectionState = targetDevice;
                    boolean found = false;
                    if (deviceConnectionState != null) {
                        BluetoothDevice dev = deviceConnectionState.device;
                        if (dev != null) {
                            found = device.getAddress().equals(dev.getAddress());
                        }
                    }
                    // For the session's target device, the manager's retry counter is reset and
                    // the target is reposted. Any exception is logged, so the receiver does not
                    // crash.
                    if (found) {
                        BleMeasureService bms = bleManager;
                        bms.retryCount = 0;
                        connectedDeviceLive.postValue(deviceList.getTargetDevice());
                    }
                } catch (Exception e) {
                    Log.e(TAG3, "onReceive: ", e);
                }
            }
        }
    };

    /*
     * 定位模式变化时刷新扫描状态
     */
    public final BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The current scan state object is reposted unchanged, so observers re-read it after a
            // location mode change.
            AppConstants.isLocationEnabled(context);
            BoolLiveData state = getScanState();
            state.postValue(state);
        }
    };

    //region 扫描相关

    public final BatteryLevelListener connectCallback = new BatteryLevelListener(this);

    /**
     * Shared by startScan and stopScan; stopping needs the same callback instance that started the
     * scan.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            // Only an application-registration failure stops the scan; other error codes leave
            // scanState as it is.
            if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                stopScan();
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // location_required defaults to true only on API 23 to 30. When location services are
            // off it is set to false; results are still processed.
            final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
            final boolean LocationRequired = defaultPrefs.getBoolean("location_required", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S);
            if (LocationRequired) {
                if (!AppConstants.isLocationEnabled(getApplication())) {
                    PreferenceManager.getDefaultSharedPreferences(getApplication())
                            .edit()
                            .putBoolean("location_required", false)
                            .apply();
                }
            }
            // 过滤信标等无需列出的设备
            if (!isBeaconDevice(BleScanService.this, result) && deviceList.updateScanResult(result)) {
                // Refresh only when updateScanResult reports a change. pending is set and posted
                // once, on the first listed result.
                deviceList.refreshList();
                BoolLiveData state = scanState;
                if (!state.pending) {
                    state.pending = true;
                    state.postValue(state);
                }
                // updateTarget posts the target and may start an auto-connect.
                updateTarget(BleScanService.this, deviceList.getTargetDevice());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // With the 5 s report delay set in startScan, results arrive here in batches; an empty
            // batch does nothing.
            if (results.isEmpty()) {
                return;
            }
            final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
            final boolean LocationRequired = defaultPrefs.getBoolean("location_required", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S);
            if (LocationRequired) {
                if (!AppConstants.isLocationEnabled(getApplication())) {
                    PreferenceManager.getDefaultSharedPreferences(getApplication())
                            .edit()
                            .putBoolean("location_required", false)
                            .apply();
                }
            }
            // The list is refreshed and the target updated once per batch, not once per result.
            boolean update = false;
            for (ScanResult result : results) {
                // 过滤信标等无需列出的设备
                if (!isBeaconDevice(BleScanService.this, result) && deviceList.updateScanResult(result)) {
                    update = true;
                }
            }
            if (update) {
                deviceList.refreshList();
                BoolLiveData state = scanState;
                if (!state.pending) {
                    state.pending = true;
                    state.postValue(state);
                }
                updateTarget(BleScanService.this, deviceList.getTargetDevice());
            }
        }
    };

    /**
     * 判断扫描结果是否应被忽略：不可连接、信号弱于 -80，或为信标设备。
     *
     * @return true 表示忽略该结果
     */
    public static boolean isBeaconDevice(BleScanService service, ScanResult result) {
        // Checks run in order: not connectable, RSSI below -80 (for example -85 is ignored and -80
        // is kept), then the advertising payload checks.
        if (!result.isConnectable()) {
            return true;
        }
        if (result.getRssi() < -80) {
            return true;
        }
        final ParcelUuid EDDYSTONE_SERVICE_UUID = EddystoneUuid.EDDYSTONE_SERVICE_UUID;
        final ScanRecord record = result.getScanRecord();
        // Apple iBeacon
        boolean iBeacon = false;
        if (record != null) {
            // A match needs exactly 23 bytes starting 0x02, 0x15; the same rule is applied to the
            // next manufacturer id.
            byte[] data = record.getManufacturerSpecificData(0x004C);
            iBeacon = data != null && data.length == 23 &&
                    data[0] == 0x02 && data[1] == 0x15;
            // altBeacon
            if (!iBeacon) {
                data = record.getManufacturerSpecificData(0x0059);
                iBeacon = data != null && data.length == 23 &&
                        data[0] == 0x02 && data[1] == 0x15;
                // LeBeacon
                if (!iBeacon) {
                    // For this id, any non-empty payload whose first byte is 0x01 matches.
                    data = record.getManufacturerSpecificData(0x0006);
                    iBeacon = data != null && data.length > 0 &&
                            data[0] == 0x01;
                    // Eddystone
                    if (!iBeacon && EDDYSTONE_SERVICE_UUID != null) {
                        // Any service data under the Eddystone UUID matches, whatever its content.
                        data = record.getServiceData() != null ? record.getServiceData().get(EDDYSTONE_SERVICE_UUID) : null;
                        iBeacon = data != null;
                    }

                }
            }
        }
        // Apple 设备的其他广播数据
        if (!iBeacon) {
            // Final check: manufacturer data under 0x004C of at least 2 bytes starting 0x10. A
            // result that fails every check returns false and is listed.
            iBeacon = record != null;
            if (iBeacon) {
                byte[] data = record.getManufacturerSpecificData(0x004C);
                iBeacon = data != null && data.length > 1 &&
                        data[0] == 0x10;
            }
        }
        return iBeacon;
    }

    /**
     * 更新目标设备，若为已保存的设备则自动连接
     */
    public static void updateTarget(BleScanService ths, DeviceConnectionState target) {
        // A null target is ignored; otherwise the target is always posted.
        if (target == null) {
            return;
        }
        ths.connectedDeviceLive.postValue(target);
        final BluetoothDevice targetDevice = target.device;
        final String address = targetDevice.getAddress();
        final String id = SessionPrefs.getDeviceId();
        // Auto-connect happens only when the saved id is non-empty, equals this address and the
        // manager is fully disconnected, so a connecting or connected state is not restarted.
        if (StringUtils.isNotEmpty(id) && id.equals(address)
                && ths.getBleManager().getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            ths.connectDevice(targetDevice);
        }
    }

    public final void startScan() {

        // Both early returns happen before scanState is created, so it may stay null; getScanState
        // and stopScan create it on demand.
        if (!AppConstants.isBluetoothSupported()) {
            return;
        }
        Application application = getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(application, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // An active scan is not started twice.
        if (scanState != null) {
            if (scanState.active) {
                return;
            }
        } else {
            boolean supported = AppConstants.isBluetoothSupported();
            AppConstants.isLocationEnabled(this);
            scanState = new BoolLiveData(supported);
        }
        // deviceList is set where it is declared, so normally it is cleared, dropping results from
        // the previous scan.
        if (deviceList == null) {
            deviceList = new BluetoothDeviceLiveData(true, false);
        } else {
            deviceList.clear();
        }

        try {
            final ScanSettings.Builder builder =
                    new ScanSettings.Builder();
            // Legacy advertising only, low-latency mode, with results batched every 5000 ms and
            // hardware batching where available.
            builder.setLegacy(true);
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            builder.setReportDelay(5000L);
            builder.setUseHardwareBatchingIfSupported(true);
            final ScanSettings settings = builder.build();
            final BluetoothLeScannerCompat scanner =
                    BluetoothLeScannerCompat.getScanner();
            new ArrayList<>();
            final ScanCallback callback = scanCallback;
            if (callback == null) {
                throw new IllegalArgumentException("callback is null");
            }
            // No filters are given, so every result reaches scanCallback on the main looper, where
            // isBeaconDevice does the filtering.
            scanner.startScan(Collections.emptyList(), settings, callback, new Handler(Looper.getMainLooper()));
            scanState.active = true;
            scanState.postValue(scanState);
            Log.w(TAG3, "开始扫描蓝牙设备");
        } catch (Exception e) {
            // On failure active stays false, so a later startScan tries again.
            Log.w(TAG3, e.getMessage(), e);
        }
    }

    public final void stopScan() {
        if (scanState == null) {
            boolean supported = AppConstants.isBluetoothSupported();
            AppConstants.isLocationEnabled(this);
            scanState = new BoolLiveData(supported);
        }
        // Stops only when the scan is active and enabled.
        if (scanState.active && scanState.enabled) {
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            scanState.active = false;
            scanState.postValue(scanState);
            Log.w(TAG3, "停止扫描蓝牙设备");
        }
    }

    /**
     * Created lazily here, in startScan and in stopScan, so callers may use this at any time.
     */
    public final BoolLiveData getScanState() {
        if (scanState == null) {
            boolean supported = AppConstants.isBluetoothSupported();
            AppConstants.isLocationEnabled(this);
            scanState = new BoolLiveData(supported);
        }
        return scanState;
    }

    //endregion

    public final BleMeasureService getBleManager() {
        // The manager is wired to this service as its measure listener when it is created.
        if (bleManager == null) {
            bleManager = new BleMeasureService(this);
            bleManager.measureListener = BleScanService.this;
        }
        return bleManager;
    }

    /**
     * GNSS 接收器精度，值越大精度越低<br>
     * 只在精度有变化时更新<br>
     * @param accuracy 装置返回的精度
     */
    public final void setAccuracy(double accuracy) {
        // Exact comparison of doubles; posting happens only when the value actually changes.
        if (this.accuracy != accuracy) {
            this.accuracy = accuracy;
            deviceAccuracyLive.postValue(this.accuracy);
        }
    }

    /**
     * 记录 GNSS 位置，录制轨迹时过滤并追加轨迹点<br>
     * @param position 经纬度位置点(新)
     */
    public final void recordPosition(Position position) {
        if (position == null) {
            return;
        }

        if (lastPosition != null) {
            // A fix counts as a duplicate when longitude, latitude and altitude are all equal, or
            // when equals() reports a match; duplicates change nothing.
            boolean duplicate = lastPosition.getLongitude() == position.getLongitude() &&
                    lastPosition.getLatitude() == position.getLatitude() &&
                    lastPosition.getAltitude() == position.getAltitude();
            if (!duplicate) {
                duplicate = lastPosition.equals(position);
            }

            if (duplicate) {
                return;
            }
        }

        // Converted to map coordinates before any distance check so that lastLatLng and latLng are
        // comparable.
        LatLng gpsLatLng = new LatLng(position.getLatitude(), position.getLongitude());
        CoordinateConverter converter = new CoordinateConverter(YFSApp.instance);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gpsLatLng);
        LatLng latLng = converter.convert();

        if (tracking && !paused) {
            boolean ignored = false;
            if (lastLatLng != null && latLng != null) {
                double distance = GeoUtils.pathLength(Arrays.asList(lastLatLng, latLng));
                // Unless skipPointFilter is set, a point is rejected when accuracy > 2 or it jumps
                // > 200 m; a point under 1 m away is always rejected. For example, accuracy 1.5
                // and 12 m is kept, 1.5 and 0.6 m is dropped, and 3.0 and 12 m is dropped. The
                // first point, with no lastLatLng, is always kept.
                if (!skipPointFilter && (accuracy > 2 || distance > 200)) {
                    Log.w(TAG3, "忽略坐标：精度：" + accuracy + "，两点距离 -> " + distance + " 米");
                    ignored = true;
                } else if (distance < 1) {
                    ignored = true;
                } else {
                    Log.i(TAG3, "两点距离："  + distance + "米");
                }
            }
            if (ignored) {
                // 被过滤的点不更新当前位置
                return;
            }
            trackPoints.add(latLng);
            trackLive.postValue(trackPoints);
            trackPoints.size();
            // While the record is not completed, its location is filled once from the client's
            // last known address, or "" when there is none.
            if (!Boolean.TRUE.equals(completed)) {
                if (record.location == null) {
                    record.location = client.getLastLocation() != null ?
                            client.getLastLocation().getAddress() : "";
                }
            }
            // The record is saved after every accepted point.
            saveRecord(trackPoints);
        }

        // Outside tracking, every non-duplicate fix still updates the current position.
        lastPosition = position;
        this.position.postValue(position);

        lastLatLng = latLng;
        latLngLive.postValue(latLng);
    }

    /**
     * The upload runs on the io scheduler and reports on the main thread.
     */
    public final void uploadRecordAt(MeasureRecordEntity ret, final String dateKey) {
        apiService.uploadRecord(ret).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(final Disposable disposable) {

            }

            @Override
            public void onSuccess(final String result) {
                Log.i(TAG3, "onSuccess: " + result);
                // The date key is added only on success, so a failed upload leaves the day open
                // for the next completed record.
                uploadedDates.add(dateKey);
            }

            @Override
            public void onError(final Throwable throwable) {
                Log.e(TAG3, "onError: ", throwable);
            }
        });
    }
}
