package app.ble;

import static com.cyrenix.yfs.StandIns.number;
import static com.cyrenix.yfs.StandIns.run;
import static com.cyrenix.yfs.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.StandIns;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.service.YFSService;
import com.cyrenix.yfs.ui.devices.DeviceInfoActivity;
import com.cyrenix.yfs.ui.devices.ScannerActivity;
import com.cyrenix.yfs.ui.test.TestCarActivity;
import com.cyrenix.yfs.ui.test.TestCarAutoActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.auth.SessionPrefs;
import app.device.DateFormatter;
import app.device.GpsLogReader;
import app.device.RecordSerializer;
import app.measure.MeasureActivity;
import gnssdevice.MeasuringDevice;
import io.reactivex.rxjava3.core.Single;
import server.YfsServer;
import v2.DatabaseRepository;
import v2.UserRepository;

/**
 * The measuring device through the app, with the device stand-in and the server stand-in: Home shows its status and
 * its records are fetched and uploaded; the scanner lists it, binds it on the server and connects; on the device page
 * the voice activation is refused, and it unbinds with the server's code and disconnects; the car screens measure the
 * track of its NMEA fixes; a weak signal and a lost link are told.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
    static final YfsServer server = StandIns.startServer(0);

    static int devices;
    Application app;
    UserRepository repo;
    DeviceLink link;
    /** one device per test: the server keeps each binding */
    String address;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN);
        MMKV.defaultMMKV().encode("setting_call", false);
        repo = StandIns.logIn(server);
        repo.api = StandIns.onMainThread(repo.api);
        address = String.format("00:11:22:33:66:%02X", ++devices);
    }

    /** The device in range, advertising: a protocol device, or one that streams NMEA. */
    void device(boolean protocol) {
        link = new DeviceLink(address, protocol);
        link.advertise(-60);
    }

    /** Binds the device to the user on the server, as the scanner does, and loads the user. */
    void bindOnServer() {
        DatabaseRepository.JsonParams params = DatabaseRepository.newJsonParams();
        params.put(address, "deviceId");
        run(repo.api.bindDevice(params.build()).flatMap(bound -> repo.loadCurrentUser()));
    }

    /** YFSService as Android creates it for YFSApp's binding; it starts scanning. */
    YFSService startService() throws InterruptedException {
        YFSService service = StandIns.bindService();
        DeviceLink.run(6000);
        return service;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            DeviceLink.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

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
    public void homeShowsTheDeviceStatusAndItsRecordsAreUploadedOnceEach() throws Exception {
        bindOnServer();
        device(true);
        long now = System.currentTimeMillis() / 1000 * 1000;
        link.device.records.add(record(new Date(now - 86_400_000L), 6));
        MeasuringDevice.Record gap = record(new Date(now - 3_600_000L), 9);
        gap.missingFrames.add(2);
        link.device.records.add(gap);
        startService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        link.send(link.device.statusFrame(12, 1.5, 80, 830));
        waitFor(() -> "12 个".equals(text(home, R.id.tv_constellation_count)));
        assertEquals("已连接", text(home, R.id.btn_bluetooth_link));
        assertEquals("1.5 米", text(home, R.id.tv_accuracy));
        assertEquals("80 元/亩", text(home, R.id.tv_mu_price));
        assertEquals("830 平方米", text(home, R.id.tv_mu_value));

        // 5 s after the link is ready the app asks for the last 12 months, then again for the record with a gap
        waitFor(() -> uploaded().size() == 2);
        assertEquals((byte) 0xAC, link.device.commands.get(0)[1]);
        assertEquals((byte) 0xEB, link.device.commands.get(1)[1]);
        DeviceLink.run(3000);
        assertEquals(new HashSet<>(Arrays.asList(DateFormatter.formatDate(new Date(now - 86_400_000L)),
                DateFormatter.formatDate(new Date(now - 3_600_000L)))), new HashSet<>(uploaded()));
        assertEquals(2, uploaded().size());
    }

    /** The start times of the device records on the server. */
    List<String> uploaded() {
        return run(Single.fromCallable(() -> {
            List<String> dates = repo.api.getMeasureDates(1, 1000).execute().body();
            return dates == null ? new ArrayList<String>() : dates;
        }));
    }

    @Test
    public void aWeakSignalAndALostLinkAreTold() throws Exception {
        SessionPrefs.setDeviceId(address);
        device(true);
        YFSService service = startService();
        shadowOf(link.gatt).setRssi(-110);
        DeviceLink.run(3500);
        assertEquals("蓝牙设备信号弱", ShadowToast.getTextOfLatestToast());
        link.goAway();
        DeviceLink.run(1000);
        assertEquals("蓝牙设备断开连接", ShadowToast.getTextOfLatestToast());
        assertEquals(null, service.connectedDeviceLive.getValue());
        service.onDestroy();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void theScannerListsTheDeviceBindsItAndConnects() throws Exception {
        device(true);
        // a nearby advertiser with empty manufacturer data under company 0x0006 is passed over
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:77:01"), 0x13, 1, 0, 255, 127, -60, 0,
                ScanRecord.parseFromBytes(new byte[]{3, (byte) 0xFF, 0x06, 0x00}), 0));
        YFSService service = startService();
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        DeviceLink.run(6000);
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView addressText = list.getChildAt(0).findViewById(R.id.tv_address);
        assertEquals(address, addressText.getText().toString());
        assertEquals("YFS-GNSS", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // not bound yet: a tap binds it on the server, then connects
        list.getChildAt(0).performClick();
        waitFor(activity::isFinishing);
        waitFor(() -> service.connectedDeviceLive.getValue() != null);
        assertEquals(address, run(repo.loadCurrentUser()).deviceId);
        assertEquals(address, SessionPrefs.getDeviceId());
        assertEquals(2, service.connectedDeviceLive.getValue().connectionState);
        assertTrue(service.getBleManager().isConnected());
    }

    @Test
    public void theDevicePageHasTheVoiceActivationRefusedAndUnbindsWithTheCode() throws Exception {
        device(true);
        bindOnServer();
        YFSService service = startService();
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        DeviceLink.run(500);
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(1, activity.adapter.getItemCount());

        activity.findViewById(R.id.btn_voice_activation).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        EditText code = voice.findViewById(R.id.et_code);
        code.setText("  ");
        voice.findViewById(R.id.btn_activate).performClick();
        assertEquals("请输入设备语音激活码", ShadowToast.getTextOfLatestToast());
        // the activation server refuses the code: nothing is written to the device and the dialog stays usable
        code.setText("R9T3W7");
        voice.findViewById(R.id.btn_activate).performClick();
        waitFor(code::isEnabled);
        assertEquals("语音激活失败：400", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.isShowing());
        assertTrue(voice.findViewById(R.id.btn_activate).isEnabled());
        for (byte[] command : link.device.commands) {
            assertFalse(command[1] == (byte) 0xED);
        }

        activity.findViewById(R.id.btn_unbind).performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        ((EditText) unbind.findViewById(R.id.et_code)).setText(server.unbindCode(address) + "0");
        unbind.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> unbind.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals("设备解绑失败", ShadowToast.getTextOfLatestToast());
        ((EditText) unbind.findViewById(R.id.et_code)).setText(server.unbindCode(address));
        unbind.findViewById(R.id.btn_confirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals("", run(repo.loadCurrentUser()).deviceId);
        DeviceLink.run(6000);
        assertFalse(service.getBleManager().isConnected());
    }

    @Test
    public void theDevicePageDisconnectsTheDevice() throws Exception {
        device(true);
        SessionPrefs.setDeviceId(address);
        YFSService service = startService();
        assertTrue(service.getBleManager().isConnected());
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals(5, service.getBleManager().connectionState.getValue().state);
        DeviceLink.run(6000);
        assertFalse(service.getBleManager().isConnected());
    }

    static final double LAT0 = 30.5, LON0 = 114.3, MU = 667.0;
    Date time = new Date();

    /** The device's fix {@code north} and {@code east} metres from the origin, as NMEA sentences. */
    void fix(double north, double east) throws InterruptedException {
        double lat = LAT0 + north / 111320.0, lon = LON0 + east / (111320.0 * Math.cos(Math.toRadians(LAT0)));
        time = new Date(time.getTime() + 1000);
        link.sendText(MeasuringDevice.gga(time, lat, lon, 12, 0.8) + MeasuringDevice.rmc(time, lat, lon, 7.2, 90)
                + MeasuringDevice.vtg(90, 7.2));
        DeviceLink.run(300);
    }

    /** Drives from one point to another in steps of 10 m. */
    void drive(double north0, double east0, double north1, double east1) throws InterruptedException {
        int steps = (int) Math.round(Math.hypot(north1 - north0, east1 - east0) / 10);
        for (int i = 1; i <= steps; i++) {
            fix(north0 + (north1 - north0) * i / steps, east0 + (east1 - east0) * i / steps);
        }
        // the app reads the device's log on its own thread
        DeviceLink.run(1000);
    }

    /** A car screen as Home opens it once the bound NMEA device is connected, its start dialog filled in. */
    <T extends MeasureActivity> T openCarScreen(Class<T> type, String value) throws InterruptedException {
        SessionPrefs.setDeviceId(address);
        device(false);
        startService();
        fix(0, 0);
        Intent intent = new Intent(app, type).putExtra("is_connected", true).putExtra("IGNORE_ACCURACY", false);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Dialog start = ShadowDialog.getLatestDialog();
        EditText input = start.findViewById(type == TestCarActivity.class ? R.id.et_area_offset : R.id.et_car_width);
        input.setText(value);
        start.findViewById(R.id.btn_start).performClick();
        activity.findViewById(R.id.btn_action).performClick();
        DeviceLink.run(300);
        return activity;
    }

    @Test
    public void carMeasuresTheDrivenFieldPlusTheEdgeOffsetStripGoingOnAfterATooSmallArea() throws Exception {
        TestCarActivity activity = openCarScreen(TestCarActivity.class, "0.5");
        assertEquals("0.5", ((TextView) activity.findViewById(R.id.tv_offset)).getText().toString());
        // standing still the device leaves the course empty: the speed still drops to 0
        assertEquals("7.2 km/h", ((TextView) activity.binding.panel.speedText).getText().toString());
        link.sendText("$GPVTG,,T,,M,0.0,N,0.0,K,A*23\r\n");
        DeviceLink.run(1000);
        assertEquals("- -", ((TextView) activity.binding.panel.speedText).getText().toString());
        // a device that goes on advertising while connected is not connected again: its log reader stays
        YFSService service = (YFSService) activity.getService().service;
        GpsLogReader reader = service.nmeaReaderHolder;
        service.stopScan();
        link.advertise(-60);
        service.startScan();
        DeviceLink.run(6000);
        assertTrue(reader != null && reader == service.nmeaReaderHolder);
        // A 50 m by 40 m field driven round, ending 10 m short of the start: path 170 m. Stopped after the first
        // side, the area is too small, and the driver goes on.
        drive(0, 0, 0, 50);
        activity.findViewById(R.id.btn_action).performClick();
        AlertDialog small = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("测量面积过小", shadowOf(small).getTitle().toString());
        small.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drive(0, 50, 40, 50);
        drive(40, 50, 40, 0);
        drive(40, 0, 10, 0);
        // the converted (GCJ-02) track is up to about 0.5 % off in length
        double area = (2000 + 170 * 0.5) / MU;
        assertEquals(170, number(activity, R.id.tv_length), 1);
        assertEquals(area, number(activity, R.id.tv_area), 0.03);

        activity.findViewById(R.id.btn_action).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        MeasureRecordEntity record = RecordSerializer.gson.fromJson(result.getStringExtra("measure_record_entity"), MeasureRecordEntity.class);
        assertEquals(1, (int) record.type);
        assertEquals(area, record.area, 0.03);
        assertEquals(0.5f, record.distance, 1e-6);
        assertEquals(5, record.ll.size());
    }

    @Test
    public void carAutoMeasuresTheImplementsStripAndALostDeviceEndsIt() throws Exception {
        TestCarAutoActivity activity = openCarScreen(TestCarAutoActivity.class, "2.8");
        assertEquals("2.8", ((TextView) activity.findViewById(R.id.tv_car_width)).getText().toString());
        drive(0, 0, 0, 100);
        assertEquals(100, number(activity, R.id.tv_length), 1);
        // a strip 2.8 m wide and 100 m long; the buffer's round ends (12-gons, less one circle) and the converted
        // track's length are a few square metres off
        assertEquals(2.8 * 100 / MU, number(activity, R.id.tv_area), 0.005);

        link.goAway();
        DeviceLink.run(1000);
        assertEquals("蓝牙设备已断开连接！", ShadowToast.getTextOfLatestToast());
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("蓝牙设备已经断开连接，是否退出测量？", shadowOf(lost).getTitle().toString());
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceLink.run(100);
        assertTrue(activity.isFinishing());
    }
}
