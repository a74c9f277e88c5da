/*
 * Moves the service through connection changes. When the connect request succeeds, the device is
 * marked with state 2, and a GpsLogReader is built over BluetoothConnector.connect unless the BLE
 * manager reports connected. Status updates then either open a session for the target device or,
 * on state 5, tear the session down. Both paths share the service's nmeaReaderHolder: it is
 * created only in the success callback, and elsewhere it is only started or has its sentence
 * reader stopped.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import androidx.lifecycle.Observer;

import java.util.HashSet;

import net.sf.marineapi.nmea.io.SentenceReader;

import app.device.BluetoothConnector;
import app.device.GpsLogReader;
import app.bluetooth.DeviceConnectionState;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import app.bluetooth.BluetoothStatus;

public final class ConnectionListener implements Observer, SuccessCallback {

    public final BleScanService viewModel;

    public ConnectionListener(BleScanService service) {
        this.viewModel = service;
    }

    @Override
    public final void onRequestCompleted(BluetoothDevice bluetoothDevice) {
        BleScanService service = viewModel;
        service.deviceList.updateDeviceState(bluetoothDevice, 2);
        service.onRefresh();
        // The reader is built only once and reused afterwards, so repeated successes restart the
        // same reader.
        if (!service.bleManager.connected) {
            if (service.nmeaReaderHolder == null) {
                service.nmeaReaderHolder = new GpsLogReader(BluetoothConnector.connect(service.getApplication(), bluetoothDevice), service.connectCallback);
            }
            service.nmeaReaderHolder.start();
        }
    }

    @Override
    public final void onChanged(Object o) {
        BleScanService service = viewModel;
        BluetoothStatus status = (BluetoothStatus) o;
        if (status != null) {
            service.deviceConnected = status.isConnected();
            service.onRefresh();
            if (status.isConnected()) {
                service.speak("\u84dd\u7259\u8bbe\u5907\u5df2\u8fde\u63a5");
                DeviceConnectionState device = service.deviceList.getTargetDevice();
                // Without a target device in the list, nothing happens beyond the flag, the
                // refresh and the spoken notice.
                if (device != null) {
                    // Both the connect and disconnect paths use 255.0 as the starting accuracy.
                    service.setAccuracy(255.0);
                    // Observers are posted to only when the value actually changes.
                    if (service.sensorOne != 0) {
                        service.sensorOne = 0;
                        service.sensorOneLive.postValue(0);
                    }
                    service.targetDevice = device;
                    // Each connection starts with an empty set of uploaded dates; a null set is
                    // skipped.
                    HashSet set = service.uploadedDates;
                    if (set != null) {
                        set.clear();
                    }
                    service.targetDevice.setState(2);
                    BluetoothDeviceLiveData deviceList = service.deviceList;
                    DeviceConnectionState listed = service.targetDevice;
                    // mark the matching list entry as connected too
                    synchronized (deviceList) {
                        // The lookup by address finds the list's own entry, which may be a
                        // different object from the target; if no entry is found, the target is
                        // marked again. Holding the lock keeps the index valid between indexOf and
                        // get.
                        int index = deviceList.indexOf(listed.address);
                        if (index != -1) {
                            listed = (DeviceConnectionState) deviceList.devices.get(index);
                        }
                        if (listed != null) {
                            listed.setState(2);
                            deviceList.refreshList();
                        }
                    }
                    service.connectedDeviceLive.postValue(service.targetDevice);
                    // new Handler() binds to the calling thread's Looper, so this observer must
                    // run on a looper thread. TimeSyncTask runs 5000 ms later and checks the same
                    // status object again before writing.
                    if (service.bleManager.connected) {
                        new Handler().postDelayed(new TimeSyncTask(service, status), 5000L);
                    } else {
                        GpsLogReader reader = service.nmeaReaderHolder;
                        if (reader != null) {
                            reader.start();
                        }
                    }
                    service.onConnected();
                }
            } else if (status.state == 5) {
                service.speak("\u84dd\u7259\u8bbe\u5907\u65ad\u5f00\u8fde\u63a5");
                service.clearSession();
                service.connectedDeviceLive.postValue(null);
                service.setStatus(0);
                // The accuracy reset is posted only if the accuracy had changed.
                if (service.accuracy != 255.0) {
                    service.accuracy = 255.0;
                    service.deviceAccuracyLive.postValue(255.0);
                }
                service.deviceList.resetStates();
                GpsLogReader reader = service.nmeaReaderHolder;
                if (reader != null) {
                    SentenceReader sentenceReader = reader.reader;
                    if (sentenceReader != null) {
                        // Any exception from stop is swallowed, and because the null assignment
                        // comes after stop, the reader field then keeps its old value.
                        try {
                            sentenceReader.stop();
                            reader.reader = null;
                        } catch (Exception e) {}
                    }
                }
            }
        }
    }
}
