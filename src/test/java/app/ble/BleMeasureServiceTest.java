package app.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ble.measure.MeasureListener;
import app.ble.measure.ObjectSet;
import bits.ByteUtils;
import gnssdevice.MeasuringDevice;

@RunWith(RobolectricTestRunner.class)
public class BleMeasureServiceTest {

    static MeasuringDevice.Record record(Date start, int points) {
        MeasuringDevice.Record r = new MeasuringDevice.Record();
        r.mode = 3;
        r.start = start;
        r.end = new Date(start.getTime() + 600_000);
        r.unitPrice = 80;
        r.muUnitValue = 667;
        r.areaDistance = 2.5;
        r.area = 1.25;
        r.totalPrice = 100;
        r.girth = 320.5;
        for (int i = 0; i < points; i++) {
            r.points.add(new double[]{30.5 + i * 0.0001, 114.3 + i * 0.0002});
        }
        return r;
    }

    @Test
    public void storedRecordsArriveParsedAndTheIncompleteOneIsFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        DeviceLink link = new DeviceLink("00:11:22:33:44:55", true);
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        link.device.records.add(record(new Date(now.getTime() - 86_400_000L), 6));
        MeasuringDevice.Record gap = record(new Date(now.getTime() - 3_600_000L), 9);
        gap.missingFrames.add(2);
        link.device.records.add(gap);

        List<MeasureRecordEntity> records = new ArrayList<>();
        List<ObjectSet> status = new ArrayList<>();
        BleMeasureService manager = new BleMeasureService(app);
        manager.measureListener = new MeasureListener() {
            @Override public void onPacketReceived(ObjectSet packet) { status.add(packet); }
            @Override public void onRecordComplete(MeasureRecordEntity record) { records.add(record); }
        };
        manager.connect(link.bluetoothDevice).enqueue();
        DeviceLink.run(2000);
        assertEquals(3, manager.connectionState.getValue().state);

        link.send(link.device.statusFrame(12, 1.5, 80, 830));
        // the time-range request that TimeSyncTask writes: the last 12 months
        byte[] request = {-1, -84, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, 10};
        System.arraycopy(ByteUtils.toBcdBytes(ByteUtils.formatDate(new Date(now.getTime() - 365L * 86_400_000L), "yyyyMMddHHmmss")), 0, request, 4, 7);
        System.arraycopy(ByteUtils.toBcdBytes(ByteUtils.formatDate(now, "yyyyMMddHHmmss")), 0, request, 11, 7);
        manager.createWriteRequest(manager.characteristic, request).enqueue();
        DeviceLink.run(3000);

        assertEquals(12, status.get(0).mask);
        assertEquals(1.5, (Double) status.get(0).table, 1e-9);
        assertEquals(80, status.get(0).size);
        assertEquals(830, status.get(0).threshold);
        // the record with a point frame missing is asked for again by its start time, and then arrives whole
        assertEquals(2, link.device.commands.size());
        assertEquals((byte) 0xEB, link.device.commands.get(1)[1]);
        assertEquals(2, records.size());
        MeasureRecordEntity first = records.get(0);
        assertEquals(now.getTime() - 86_400_000L, first.startTime.getTime() / 1000 * 1000);
        assertEquals(1, (int) first.type);
        assertEquals(2.5f, first.distance, 1e-6);
        assertEquals(1.25f, first.area, 1e-6);
        assertEquals(320.5f, first.girth, 1e-6);
        assertEquals(100f, first.totalPrice, 1e-6);
        assertEquals(6, first.ll.size());
        assertEquals(9, records.get(1).ll.size());
        CoordinateConverter converter = new CoordinateConverter(app);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(30.5f, 114.3f));
        LatLng point = converter.convert();
        assertEquals(point.latitude, first.ll.get(0).la, 1e-9);
        assertEquals(point.longitude, first.ll.get(0).lo, 1e-9);
    }
}
