/*
 * Keeps every discovered BLE device as a DeviceConnectionState matched by Bluetooth address, and
 * publishes as LiveData the subset that passes the name, service-UUID and signal filters. Scan
 * results enter through updateScanResult and bare sightings through onDeviceFound; each adds a new
 * state or updates the one with the same address. refreshList rebuilds filteredDevices from
 * devices and posts it, so observers only see changes after it runs, and getTargetDevice searches
 * that published list for the address saved in session prefs. The mutating and publishing methods
 * are synchronized on this instance; indexOf and the two filter helpers are not, and are called
 * from inside those methods.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.auth.SessionPrefs;
import app.bluetooth.DeviceConnectionState;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import app.util.StringUtils;

public final class BluetoothDeviceLiveData extends LiveData<List<DeviceConnectionState>> {
    public static final ParcelUuid UUID_ONE = new ParcelUuid(BleMeasureService.PRIMARY_SERVICE_UUID);
    public static final ParcelUuid UUID_THREE = new ParcelUuid(BleMeasureService.TERTIARY_SERVICE_UUID);
    public static final ParcelUuid UUID_TWO = new ParcelUuid(BleMeasureService.SECONDARY_SERVICE_UUID);
    /**
     * Every state seen since the last clear, in discovery order and regardless of filters; the raw
     * list holds DeviceConnectionState objects.
     */
    public final ArrayList devices = new ArrayList();
    /**
     * Null until the first refreshList; afterwards the list most recently posted to observers.
     */
    public ArrayList filteredDevices = null;
    public final boolean filterByName;
    /**
     * The only constructor sets this to false and it is final, so the -70 threshold in refreshList
     * and updateScanResult never rejects a device.
     */
    public final boolean filterByRssi;
    public final boolean filterByUuid;

    public BluetoothDeviceLiveData(boolean filterByName, boolean filterByUuid) {
        this.filterByName = filterByName;
        this.filterByUuid = filterByUuid;
        this.filterByRssi = false;
    }

    /**
     * Passes everything when UUID filtering is off; otherwise the advertised service UUIDs must
     * include any of the three service UUIDs, and a null result, scan record or UUID list rejects
     * the device.
     */
    public final boolean matchesUuidFilter(ScanResult scanResult) {
        if (!this.filterByUuid) {
            return true;
        }
        if (!(scanResult == null || scanResult.getScanRecord() == null)) {
            ScanRecord scanRecord = scanResult.getScanRecord();
            if (scanRecord == null) {
                Log.w("f", "filter scan record is null!");
            } else {
                List<ParcelUuid> list = scanRecord.getServiceUuids();
                if (list == null) {
                    Log.w("f", "filter uuids is null!");
                } else {
                    StringBuilder sb = new StringBuilder("filter device:");
                    sb.append(scanResult.getDevice());
                    sb.append(" uuids: ");
                    sb.append(list);
                    String str = "f";
                    Log.i(str, sb.toString());
                    StringBuilder sb2 = new StringBuilder("filter uuid:");
                    sb2.append(UUID_ONE);
                    Log.i(str, sb2.toString());
                    return list.contains(UUID_ONE) || list.contains(UUID_TWO) || list.contains(UUID_THREE);
                }
            }
        }
        return false;
    }

    /**
     * Finds the state by address or creates one; either way the device and rssi are written to it
     * and the whole list is republished.
     */
    public final synchronized void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi) {
        int indexOf = indexOf(bluetoothDevice);
        DeviceConnectionState deviceConnectionState;
        if (indexOf != -1) {
            deviceConnectionState = (DeviceConnectionState) this.devices.get(indexOf);
        } else {
            deviceConnectionState = new DeviceConnectionState(bluetoothDevice);
            deviceConnectionState.setRssi(rssi);
            this.devices.add(deviceConnectionState);
        }
        if (deviceConnectionState != null) {
            deviceConnectionState.setDevice(bluetoothDevice);
            deviceConnectionState.setRssi(rssi);
            refreshList();
        }
    }

    /**
     * Keeps a state only if it has a ScanResult, passes both the name and UUID filters and, when
     * filterByRssi is set, has rssi of at least -70 (so -75 would be dropped). A new list is built
     * on every call, so a list already handed to observers is not changed afterwards. postValue
     * lets this run off the main thread, but rapid calls may reach observers only as the last
     * posted value. Returns whether any device survived.
     */
    public final synchronized boolean refreshList() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            DeviceConnectionState deviceConnectionState = (DeviceConnectionState) it.next();
            ScanResult scanResult = deviceConnectionState.scanResult;
            if (scanResult == null) {
                Log.w("f", "result is null");
            } else {
                if (matchesNameFilter(scanResult) && matchesUuidFilter(scanResult)) {
                    int rssi = deviceConnectionState.rssi;
                    boolean accepted = !this.filterByRssi || rssi >= -70;
                    if (accepted) {
                        StringBuilder sb = new StringBuilder("add: ");
                        sb.append(deviceConnectionState);
                        Log.i("f", sb.toString());
                        arrayList.add(deviceConnectionState);
                        // Accepted devices skip the "missing" log; every rejected device falls
                        // through to it.
                        continue;
                    }
                }
                StringBuilder sb2 = new StringBuilder("missing: ");
                sb2.append(scanResult);
                Log.w("f", sb2.toString());
            }
        }
        this.filteredDevices = arrayList;
        postValue(arrayList);
        return !this.filteredDevices.isEmpty();
    }

    /**
     * Posts null rather than an empty list, so observers must handle null; filteredDevices keeps
     * its previous contents, so getTargetDevice can still find a device published before the
     * clear.
     */
    public final synchronized void clear() {
        this.devices.clear();
        postValue(null);
    }

    /**
     * Matches an existing state by device address, creating a new state when none matches or the
     * result carries no device; a null result returns false. Returns true when the device is
     * already in the published list or would pass the filters now. Nothing is posted here, so a
     * caller must run refreshList before observers see the change.
     */
    public final synchronized boolean updateScanResult(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        int indexOf = -1;
        if (scanResult.getDevice() != null) {
            int i = 0;
            for (DeviceConnectionState state : (ArrayList<DeviceConnectionState>) this.devices) {
                if (state.device != null && state.device.getAddress().equals(scanResult.getDevice().getAddress())) {
                    indexOf = i;
                    break;
                }
                i++;
            }
        }
        DeviceConnectionState deviceConnectionState;
        if (indexOf == -1) {
            deviceConnectionState = new DeviceConnectionState(scanResult);
            this.devices.add(deviceConnectionState);
        } else {
            deviceConnectionState = (DeviceConnectionState) this.devices.get(indexOf);
        }
        deviceConnectionState.setScanResult(scanResult);
        // A device already published bypasses the filter check, so it keeps returning true even if
        // its newest record would fail, until the next refreshList rebuilds the list.
        if (this.filteredDevices == null || !this.filteredDevices.contains(deviceConnectionState)) {
            if (!matchesNameFilter(scanResult) || !matchesUuidFilter(scanResult)) {
                return false;
            }
            int rssi = deviceConnectionState.rssi;
            if (this.filterByRssi && rssi < -70) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the published state whose device address equals the saved device id; null when no id
     * is saved, nothing has been published yet, or no state matches. States without a device never
     * match, because the id is compared against null.
     */
    public final synchronized DeviceConnectionState getTargetDevice() {
        DeviceConnectionState deviceConnectionState;
        String deviceId = SessionPrefs.getDeviceId();
        if (StringUtils.isEmpty(deviceId) || this.filteredDevices == null) {
            deviceConnectionState = null;
        } else {
            Iterator it = this.filteredDevices.iterator();
            while (true) {
                if (it.hasNext()) {
                    deviceConnectionState = (DeviceConnectionState) it.next();
                    BluetoothDevice device = deviceConnectionState.device;
                    if (deviceId.equals(device == null ? null : device.getAddress())) {
                        break;
                    }
                } else {
                    deviceConnectionState = null;
                    break;
                }
            }
        }
        return deviceConnectionState;
    }

    /**
     * Compares hardware addresses rather than object identity, so different BluetoothDevice
     * objects for the same address resolve to one entry; the argument must be non-null once any
     * known device is in the list.
     */
    public final int indexOf(BluetoothDevice bluetoothDevice) {
        int i = 0;
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            BluetoothDevice known = ((DeviceConnectionState) it.next()).device;
            if (known != null && known.getAddress().equals(bluetoothDevice.getAddress())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Matches against the state's own address field rather than its device; the address passed in
     * must be non-null.
     */
    public final int indexOf(String address) {
        for (int i = 0; i < this.devices.size(); i++) {
            if (address.equals(((DeviceConnectionState) this.devices.get(i)).address)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 按地址设置设备的连接状态，并重新发布列表
     */
    public final synchronized void updateDeviceState(BluetoothDevice device, int state) {
        int index = indexOf(device.getAddress());
        // An address that is not in devices is ignored and nothing is posted.
        if (index != -1) {
            ((DeviceConnectionState) this.devices.get(index)).setState(state);
            refreshList();
        }
    }

    /**
     * Sets every state back to 0 and republishes, whether or not the states pass the filters.
     */
    public final synchronized void resetStates() {
        for (Object state : this.devices) {
            ((DeviceConnectionState) state).setState(0);
        }
        refreshList();
    }

    /**
     * Takes the name from the advertised record first, then from the device's cached name, then on
     * API 30 and above from its alias. It passes only if that name contains "GNSS",
     * case-sensitive; a null result, device or name rejects it.
     */
    public final boolean matchesNameFilter(ScanResult scanResult) {
        if (!this.filterByName) {
            return true;
        }
        if (scanResult != null && scanResult.getDevice() != null) {
            ScanRecord scanRecord = scanResult.getScanRecord();
            String name = scanRecord != null ? scanRecord.getDeviceName() : null;
            if (name == null) {
                name = scanResult.getDevice().getName();
                if (name == null && Build.VERSION.SDK_INT >= 30) {
                    name = scanResult.getDevice().getAlias();
                }
            }
            if (name != null) {
                if (name.contains("GNSS")) {
                    return true;
                }
            }
        }
        return false;
    }
}
