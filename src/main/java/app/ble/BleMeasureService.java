/*
 * Manages the BLE link to a measuring device on top of the Nordic BleManager.
 * isRequiredServiceSupported picks the first of the three SERVICES entries the device exposes and
 * takes its notify characteristic and, where one exists, its write characteristic; connected is
 * true only when both are found. initialize then passes every notification, wrapped as PacketData,
 * to MeasureDataCallback for such protocol devices and to FileLogCallback otherwise. The
 * ConnectionObserver methods publish BluetoothStatus codes 1 to 5 to connectionState. While the
 * device is ready, rssiReader polls RSSI every 3 s on the main looper.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import java.io.File;
import java.util.UUID;

import app.ble.measure.BleFileLoggingCallback;
import app.ble.measure.MeasureListener;
import app.ble.measure.MeasurePacketParser;
import app.ble.measure.ObjectSet;
import app.bluetooth.BluetoothStatus;
import app.callback.DataChangedCallback;
import app.device.BluetoothConnector;
import app.packet.PacketData;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.ConnectionPriorityRequest;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

/**
 * 测量仪蓝牙连接<br>
 * -- 协议设备（主服务：通知 + 写入特征）：记录与状态帧交给 MeasureDataCallback 解析<br>
 * -- NMEA 设备（次服务、第三服务：仅通知）：文本写入设备 GPS-LOG 文件
 */
public final class BleMeasureService extends BleManager implements ConnectionObserver {
    public static final String TAG = "BleMeasureService";

    public static final UUID PRIMARY_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID SECONDARY_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID TERTIARY_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    /** 每个服务：服务、通知特征（设备 → 应用）、写入特征（应用 → 设备，仅协议设备有） */
    public static final UUID[][] SERVICES = {
            {PRIMARY_SERVICE_UUID, UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")},
            {SECONDARY_SERVICE_UUID, UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), null},
            {TERTIARY_SERVICE_UUID, UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), null},
    };

    /** 当前连接设备所用的服务 */
    public static UUID serviceUuid;

    /**
     * Set with setValue from the connection callbacks; see BluetoothStatus for what codes 1 to 5
     * mean.
     */
    public final MutableLiveData<BluetoothStatus> connectionState = new MutableLiveData<>();

    /** 信号强度 RSSI（dBm），连接期间定时读取 */
    public final MutableLiveData<Integer> rssiLive = new MutableLiveData<>();

    /**
     * MeasureDataCallback calls this without a null check, so it must be set before a protocol
     * device starts sending data.
     */
    public MeasureListener measureListener;

    /** 找到了协议设备的通知和写入特征 */
    public boolean connected = false;

    public int retryCount = 0;

    /** 写入特征 */
    public BluetoothGattCharacteristic characteristic;

    /**
     * This is the notify characteristic of the chosen service. It is null until discovery finds it
     * and again after onServicesInvalidated.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * This is the same files/gps-log directory that BluetoothConnector uses; the constructor
     * creates it.
     */
    public final File logDirectory;

    /** 上次请求连接优先级的时间 */
    public long lastTimestamp = 0;

    public int priority = BluetoothGatt.CONNECTION_PRIORITY_HIGH;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads RSSI and reschedules itself after 3000 ms, but only while connected. The first run
     * that finds the link down ends the loop.
     */
    public final Runnable rssiReader = new Runnable() {
        @Override
        public void run() {
            if (isConnected()) {
                // postValue lets the RSSI result be delivered from any thread.
                readRssi().with((device, rssi) -> rssiLive.postValue(rssi)).enqueue();
                handler.postDelayed(this, 3000L);
            }
        }
    };

    public BleMeasureService(Context context) {
        super(context);
        logDirectory = new File(context.getFilesDir(), BluetoothConnector.LOG_DIR);
        logDirectory.mkdirs();
        setConnectionObserver(this);
    }

    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // Order matters: the first service found wins. A device with the primary service is
        // treated as a protocol device even if it also exposes the others.
        for (UUID[] uuids : SERVICES) {
            BluetoothGattService service = gatt.getService(uuids[0]);
            if (service != null) {
                serviceUuid = uuids[0];
                notifyCharacteristic = service.getCharacteristic(uuids[1]);
                // The secondary and tertiary entries have no write UUID, so characteristic stays
                // null for them.
                characteristic = uuids[2] == null ? null : service.getCharacteristic(uuids[2]);
                break;
            }
        }
        // Example: a device with only the secondary service has notifyCharacteristic set and
        // characteristic null. connected is then false and the device is still accepted, but its
        // data goes to the file logger. A device with no matching service returns false.
        connected = notifyCharacteristic != null && characteristic != null;
        return notifyCharacteristic != null;
    }

    @Override
    protected void initialize() {
        // The handler is chosen once per initialization, from the connected flag that discovery
        // set.
        DataChangedCallback callback = connected ? new MeasureDataCallback(this) : new FileLogCallback(this);
        setNotificationCallback(notifyCharacteristic).with((device, data) -> callback.onDataChanged(device, new PacketData(data.getValue())));
        enableNotifications(notifyCharacteristic).enqueue();
    }

    @Override
    protected void onServicesInvalidated() {
        characteristic = null;
        notifyCharacteristic = null;
        connected = false;
    }

    /**
     * WRITE_TYPE_DEFAULT asks the device to acknowledge the write. The returned request still has
     * to be enqueued by the caller.
     */
    public WriteRequest createWriteRequest(BluetoothGattCharacteristic characteristic, byte[] data) {
        return writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public ConnectionPriorityRequest newPriorityRequest(int priority) {
        // Stamps lastTimestamp when the request is built, not when it runs.
        lastTimestamp = System.currentTimeMillis();
        return requestConnectionPriority(priority);
    }

    /**
     * 校验和：前 len 个字节之和的低 8 位
     */
    public static byte checksum(int len, byte[] buf) {
        // Example: bytes 0xFF and 0x02 sum to 257, and the cast keeps the low 8 bits, which gives
        // 0x01.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += buf[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * 断开后重新连接同一设备
     */
    public static void reconnect(BleMeasureService service) {
        BluetoothDevice device = service.getBluetoothDevice();
        Log.w(TAG, "重新连接：" + device);
        // Disconnects first. Only when that completes does it connect to the same device again,
        // with up to 3 retries 200 ms apart and auto-connect on.
        service.disconnect().done(d -> service.connect(device).retry(3, 200).useAutoConnect(true).enqueue()).enqueue();
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        connectionState.setValue(new BluetoothStatus(1));
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        connectionState.setValue(new BluetoothStatus(2));
    }

    @Override
    public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
        // A failed connection reports the same code 5 as a disconnect.
        connectionState.setValue(new BluetoothStatus(5));
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        connectionState.setValue(new BluetoothStatus(3));
        // Removing before posting keeps a single polling loop even if the ready state is reported
        // again.
        handler.removeCallbacks(rssiReader);
        handler.post(rssiReader);
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        connectionState.setValue(new BluetoothStatus(4));
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device, int reason) {
        // Polling stops before state 5 is published.
        handler.removeCallbacks(rssiReader);
        connectionState.setValue(new BluetoothStatus(5));
    }

    /**
     * 协议设备的数据：解析出的状态包和完整记录交给 measureListener
     */
    public static final class MeasureDataCallback extends MeasurePacketParser {
        public final BleMeasureService service;

        public MeasureDataCallback(BleMeasureService service) {
            this.service = service;
        }

        @Override
        public void onPacketReceived(ObjectSet packet) {
            service.measureListener.onPacketReceived(packet);
        }

        @Override
        public void onRecordComplete(MeasureRecordEntity record) {
            service.measureListener.onRecordComplete(record);
        }
    }

    /**
     * NMEA 设备的数据：追加到设备日志
     */
    public static final class FileLogCallback extends BleFileLoggingCallback {
        public final BleMeasureService service;

        public FileLogCallback(BleMeasureService service) {
            this.service = service;
        }

        @Override
        public void onEmptyPacket(PacketData data) {
            // Empty notifications are only logged as a warning.
            Log.w(TAG, "收到空数据包");
        }
    }
}
