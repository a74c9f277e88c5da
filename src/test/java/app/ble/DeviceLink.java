package app.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.robolectric.util.ReflectionHelpers;

import gnssdevice.MeasuringDevice;

/**
 * Joins the device stand-in to the app's BLE layer through Robolectric's Bluetooth shadows: the device's GATT
 * service is discovered, the app's writes reach MeasuringDevice.onWrite and its answers come back as
 * notifications of at most 20 bytes, one frame after another.
 */
final class DeviceLink {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final MeasuringDevice device = new MeasuringDevice();
    final BluetoothDevice bluetoothDevice;
    final BluetoothGattCharacteristic notify;
    final UUID serviceUuid;
    final Handler handler = new Handler(Looper.getMainLooper());
    BluetoothGatt gatt;
    boolean inRange = true;
    BluetoothGattCallback app;
    ScanResult advertisement;

    DeviceLink(String address, boolean protocol) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        UUID[] uuids = BleMeasureService.SERVICES[protocol ? 0 : 1];
        serviceUuid = uuids[0];
        BluetoothGattService service = new BluetoothGattService(uuids[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(uuids[1], BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        if (protocol) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuids[2],
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(bluetoothDevice).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Forwarding());
            if (inRange) {
                handler.post(() -> shadowOf(gatt).notifyConnection(address));
            }
        });
    }

    /**
     * Advertises, connectable, with the service UUID and a name; a scan started later finds it. While a phone is
     * connected the device does not advertise.
     */
    void advertise(int rssi) {
        long uuid = serviceUuid.getMostSignificantBits() >>> 32;
        byte[] data = {2, 0x01, 0x06, 3, 0x03, (byte) uuid, (byte) (uuid >> 8), 9, 0x09, 'Y', 'F', 'S', '-', 'G', 'N', 'S', 'S'};
        advertisement = new ScanResult(bluetoothDevice, 0x13, 1, 0, 255, 127, rssi, 0, ScanRecord.parseFromBytes(data), 0);
        advertising(true);
    }

    private void advertising(boolean on) {
        Set<ScanResult> results = ReflectionHelpers.getField(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        if (on && advertisement != null) {
            results.add(advertisement);
        } else {
            results.remove(advertisement);
        }
    }

    /**
     * Lets the main looper run for the given time, in steps of 100 ms. Each step also waits 40 ms of real time,
     * for the Nordic library's own delays, which run on a java.util.Timer.
     */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Sends one frame as notifications of at most 20 bytes. */
    void send(byte[] frame) {
        for (byte[] chunk : MeasuringDevice.notifications(frame, 20)) {
            handler.post(() -> app.onCharacteristicChanged(gatt, notify, chunk));
        }
    }

    /** Sends text in one notification (an MTU of 247). */
    void sendText(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        handler.post(() -> app.onCharacteristicChanged(gatt, notify, bytes));
    }

    /** The device goes out of range: the link drops and it does not answer again. */
    void goAway() {
        inRange = false;
        shadowOf(gatt).notifyDisconnection(bluetoothDevice.getAddress());
    }

    /** Hands every callback on to the app's, and the app's writes to the device. */
    final class Forwarding extends BluetoothGattCallback {
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            advertising(state == BluetoothGatt.STATE_DISCONNECTED && inRange);
            app.onConnectionStateChange(g, status, state);
        }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] command = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            handler.post(() -> device.onWrite(command).forEach(DeviceLink.this::send));
        }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
        @Override public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { app.onReadRemoteRssi(g, rssi, status); }
        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }
        @Override public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) { app.onConnectionUpdated(g, interval, latency, timeout, status); }
        @Override public void onPhyUpdate(BluetoothGatt g, int tx, int rx, int status) { app.onPhyUpdate(g, tx, rx, status); }
        @Override public void onServiceChanged(BluetoothGatt g) { app.onServiceChanged(g); }
    }
}
