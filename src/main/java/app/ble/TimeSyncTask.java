/*
 * Delayed task that runs only while the status is still connected and the BLE manager reports
 * connected. It builds a 21-byte frame holding BCD start and end timestamps for the past twelve
 * months. It enqueues that frame as a write to the manager's characteristic. Both the success and
 * the failure callback receive the same bytes.
 */
package app.ble;

import java.util.Calendar;
import java.util.Date;

import no.nordicsemi.android.ble.WriteRequest;

import app.bluetooth.BluetoothStatus;
import bits.ByteUtils;

public final class TimeSyncTask implements Runnable {
    public final BluetoothStatus connection;
    public final BleScanService viewModel;

    public TimeSyncTask(BleScanService viewModel, BluetoothStatus connection) {
        this.viewModel = viewModel;
        this.connection = connection;
    }

    @Override
    public final void run() {
        // The status is checked again because the task runs seconds after it was posted; a
        // disconnect in between means nothing is sent.
        if (!connection.isConnected()) {
            return;
        }
        Date today = new Date();
        BleMeasureService bleManager = viewModel.bleManager;
        // start of the interval: twelve months back
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(2, -12);
        Date startDate = calendar.getTime();
        if (bleManager.connected) {
            byte[] paramBytes = new byte[21];
            paramBytes[0] = -1;
            paramBytes[1] = -84;
            // 0x7F & 21 is 21, the array length.
            paramBytes[2] = 0x7F & 21;
            paramBytes[3] = 0;
            // A 14-digit timestamp packs two digits per byte into 7 bytes, so the start date fills
            // bytes 4 to 10 and the end date fills bytes 11 to 17.
            byte[] startBytes = ByteUtils.toBcdBytes(ByteUtils.formatDate(startDate, "yyyyMMddHHmmss"));
            System.arraycopy(startBytes, 0, paramBytes, 4, 7);
            byte[] endBytes = ByteUtils.toBcdBytes(ByteUtils.formatDate(today, "yyyyMMddHHmmss"));
            System.arraycopy(endBytes, 0, paramBytes, 11, 7);
            // The checksum is computed only after both date copies, so it sees the final contents
            // of the frame.
            paramBytes[18] = BleMeasureService.checksum(18, paramBytes);
            paramBytes[19] = -2;
            paramBytes[20] = 10;
            WriteRequest setDateIntervalRequest = bleManager.createWriteRequest(bleManager.characteristic, paramBytes);
            setDateIntervalRequest.with(new WriteSuccessCallback(0, paramBytes));
            setDateIntervalRequest.fail(new WriteFailureCallback(0, paramBytes));
            setDateIntervalRequest.enqueue();
        }
    }
}
