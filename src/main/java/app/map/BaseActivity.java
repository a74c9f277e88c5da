/*
 * Shared base for the app's activities. onCreate paints a white status bar with dark icons,
 * obtains the setting and data view models, takes the service binder from YFSApp.serviceHolder,
 * seeds MMKV defaults for the mu value and price, and seeds currentLocation from the launching
 * intent. Keeping the screen on is a cycle: onResume calls acquireWakeLock, a permission result
 * for request code 300 with every permission granted calls it again, and onPause releases the lock
 * and clears the keep-screen-on flag. speak sends text to AppConstants.speak when the call setting
 * is on and shows a toast otherwise. Subclasses call initViews after setting their layout and
 * override the empty onLocationUpdate hook.
 */
package app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.service.YFSService;
import com.tencent.mmkv.MMKV;

import app.auth.SessionPrefs;
import app.device.AppConstants;
import app.device.MeasureFormatter;
import app.device.PermissionUtil;
import app.model.DataViewModel;
import app.model.SettingViewModel;

/**
 * 公共的activity
 */
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Found by initViews, and null when the layout has no R.id.toolbar; setTitle copies titles
     * into it only when it is non-null.
     */
    public Toolbar toolbar;
    /**
     * Binder taken from YFSApp.serviceHolder in onCreate, and possibly null if the service is not
     * bound yet; getService fills it lazily on a later call.
     */
    public YFSService.LocalBinder service;

    /**
     * Created in onCreate as a FULL_WAKE_LOCK, and left null when no PowerManager is returned;
     * acquireWakeLock and onPause both skip it when null.
     */
    public PowerManager.WakeLock wakeLock;
    public DataViewModel dataViewModel;
    public SettingViewModel settingViewModel;
    /**
     * Seeded from the "CURRENT_LOCATION" intent extra; getCurrentLatLng uses it only when its
     * error code is LOCATION_SUCCESS.
     */
    public AMapLocation currentLocation;
    /**
     * Starts as the same object as currentLocation.
     */
    public AMapLocation lastLocation;

    /**
     * Binds LocationObserver (index 0) to the service's location data and StateObserver (index 1)
     * to its satellite data, both tied to this activity's lifecycle. It needs the data view
     * model's connection to hold a service already, or the dereference throws
     * NullPointerException.
     */
    public void observeData() {
        ((YFSService) dataViewModel.getServiceConnection().service).locationLiveData.observe(this, new LocationObserver(this, 0));
        dataViewModel.getServiceConnection().service.satelliteLive.observe(this, new StateObserver(this, 1));
    }

    /**
     * Sets the service's inactive flag to the inverse of isRunning, so passing true makes inactive
     * false. Any exception, such as an unbound binder, is swallowed, which makes the call a no-op.
     */
    public final void setServiceFlag(boolean isRunning) {
        try {
            ((YFSService) getService().service).inactive = !isRunning;
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Asks the bound service to stop tracking; when no service is bound, the exception is
     * swallowed and nothing happens.
     */
    public final void stopService() {
        try {
            getService().service.stopTracking();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 申请屏幕常亮
     */
    public final void acquireWakeLock() {
        // The whole body is guarded so that a failed permission check or acquire never breaks
        // onResume.
        try {
            // The "setting_light_mode" key defaults to true, so the screen is kept on until the
            // user clears that setting. The light mode checkbox in MapActivity2 reads the same
            // key.
            if (MMKV.defaultMMKV().decodeBool("setting_light_mode", true)) {
                // Request code 300 is matched in onRequestPermissionsResult, which calls this
                // method again once the permission is granted.
                if (PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.WAKE_LOCK}, 300)) {
                    if (wakeLock != null) {
                        // The timeout is 8 * 3600 * 1000 = 28,800,000 ms, or 8 hours, so the lock
                        // lapses even if onPause never releases it.
                        wakeLock.acquire(8 * 3600 * 1000L);
                    }
                    // The window flag is added even when wakeLock is null, so the screen stays on
                    // through the window alone.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public boolean isSpeechEnabled() {
        return true;
    }

    /**
     * 播报文字<br>
     * 未开启播报时弹出提示
     */
    public final void speak(CharSequence word) {
        // The spoken-or-toast choice follows SessionPrefs.isCallEnabled at the moment of each
        // call.
        speakOrToast(word, SessionPrefs.isCallEnabled());
    }

    public final void speakOrToast(CharSequence word, boolean call) {
        // Logs the flag in brackets, for example "[false] speak: text".
        Log.i("MyActivity", "[" + call + "] speak: " + word);
        if (call) {
            // Concatenating with "" turns the CharSequence into a String; a null word becomes the
            // text "null".
            AppConstants.speak(this, "" + word);
        } else {
            Log.w("MyActivity", "" + word);
            // With speech off, the same text is shown as a short toast instead.
            Toast.makeText(this, word, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final Resources getResources() {
        // 字体不缩放
        Resources resources = super.getResources();
        // A fresh Configuration reset to defaults has a fontScale of 1, so the system font-size
        // setting does not enlarge this app's text. It is applied on every getResources call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 白色状态栏，深色图标
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        // Requests dark status bar icons so they stay visible on the white bar set just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 绑定视图模型（设置）
        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);

        // This may still be null at this point; getService re-reads the holder later.
        service = YFSApp.serviceHolder.binder;

        // 初始化mu的默认值
        if (SessionPrefs.getMuValue() < 1) {
            // Any stored value under 1, such as 0, is replaced with 667, so later reads get a
            // positive mu value.
            MMKV.defaultMMKV().encode("options_mu_value", 667f);
        }

        // 初始化价格的默认值
        if (SessionPrefs.getPrice() < 1) {
            // Any stored price under 1 is replaced with 100.
            MMKV.defaultMMKV().encode("options_price", 100f);
        }

        // 绑定视图模型（数据）
        this.dataViewModel = new ViewModelProvider(this).get(DataViewModel.class);

        // On a fresh instance this field is null, so the intent extra is used. If the extra is
        // missing, both locations stay null and getCurrentLatLng falls back to the saved point.
        if (currentLocation == null) {
            currentLocation = getIntent().getParcelableExtra("CURRENT_LOCATION");
            lastLocation = currentLocation;
        }

        // 唤醒锁
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // The fixed tag is the reason for the SuppressLint on this method.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWakeLock");
        }

        // StateObserver index 0 watches the app-wide service state for as long as this activity is
        // alive.
        YFSApp.serviceHolder.stateData.observe(this, new StateObserver(this, 0));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onInit(int status) {
        // A text-to-speech start-up failure is only logged; nothing retries.
        if (status != TextToSpeech.SUCCESS) {
            Log.e("MyActivity", "语音播报初始化失败");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checkable menu items flip their own check mark before the click is handled further.
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
        }
        int id = item.getItemId();
        // The action bar's Up button closes the activity; the event still goes on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The catch keeps a failed release from breaking onPause; WakeLock.release throws when the
        // lock is not held, for example after the 8-hour timeout. The keep-screen-on flag is
        // cleared only when a wakeLock exists.
        try {
            if (wakeLock != null) {
                wakeLock.release();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as for a cancelled request, is ignored.
        if (permissions.length > 0) {
            if (requestCode == 300) {
                if (PermissionUtil.allGranted(permissions, grantResults)) {
                    acquireWakeLock();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Paired with the release in onPause, so the screen is kept on only while this activity is
        // in the foreground.
        super.onResume();

        // 申请常亮
        acquireWakeLock();
    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * 定位精度
     */
    public final void updateAccuracy(double meters) {
        // The GPS status block is optional; in layouts without it, this method does nothing.
        View gpsStatusView = findViewById(R.id.ll_gps_status);
        if (gpsStatusView != null) {
            TextView accuracyTextView = gpsStatusView.findViewById(R.id.tv_accuracy);
            ImageView accuracyIconView = gpsStatusView.findViewById(R.id.iv_accuracy);
            // The meters are formatted with the pattern "%1.1f" and the suffix " 米".
            accuracyTextView.setText(MeasureFormatter.format("%1.1f", meters, " 米"));
            // The same accuracy color tints both the icon and the text.
            int color = MeasureFormatter.accuracyColor(this, meters);
            accuracyIconView.setColorFilter(color);
            accuracyTextView.setTextColor(color);
        }
    }

    /**
     * 定位卫星
     */
    public final void updateSatelliteCount(int count) {
        View gpsStatusView = findViewById(R.id.ll_gps_status);
        if (gpsStatusView != null) {
            TextView satelliteCountTextView = gpsStatusView.findViewById(R.id.tv_satellite_count);
            ImageView satelliteCountIconView = gpsStatusView.findViewById(R.id.iv_satellite_count);
            satelliteCountTextView.setText(MeasureFormatter.format(count, "%s"));
            int color = MeasureFormatter.satelliteColor(this, count);
            satelliteCountIconView.setColorFilter(color);
            satelliteCountTextView.setTextColor(color);
        }
    }

    /**
     * 协议弹出框
     */
    public final void showProtocolDialog(View.OnClickListener listener) {
        // Shows the agreement page in a dialog. Accept hands the caller's listener to
        // DialogConfirmHandler, and cancel gives this activity to DialogActionHandler.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.activity_web, null);
        WebView webView = dialogView.findViewById(R.id.web_view);
        Toolbar toolbar = dialogView.findViewById(R.id.toolbar); // 标题栏
        // The inflated web layout has its own toolbar, which is hidden inside the dialog.
        toolbar.setVisibility(View.GONE);

        webView.loadUrl(String.format("file:////android_asset/html/%s.html", "soft-protocol"));

        builder.setView(dialogView)
                .setPositiveButton("接受", new DialogConfirmHandler(0, listener))
                .setNegativeButton("取消", new DialogActionHandler(0, this))
                .show();
    }

    /**
     * 定位更新回调
     */
    public void onLocationUpdate(AMapLocation location) {

    }

    /**
     * 获取服务
     */
    public final YFSService.LocalBinder getService() {
        // A lazy fill covers the case where the service bound after onCreate ran; the result may
        // still be null.
        if (service == null) {
            service = YFSApp.serviceHolder.binder;
        }
        return service;
    }

    public void initViews() {
        // Call after setContentView; layouts without a toolbar simply get no support action bar.
        toolbar = findViewById(R.id.toolbar); // 标题栏
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public boolean isMapRequired() {
        return true;
    }

    public LatLng getCurrentLatLng() {

        // 定位成功，不使用历史定位
        if (currentLocation != null) {
            // A location object that reported an error is skipped, so its coordinates are not
            // used.
            if (currentLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                return new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }

        LatLng currentLatLng = null;
        try {
            // Falls back to the point stored under "last_lat_lng". Decode failures are swallowed,
            // so the method returns null when neither source has a point.
            currentLatLng = MMKV.defaultMMKV().decodeParcelable("last_lat_lng", LatLng.class);
        } catch (Exception e) {
            // ignore
        }

        return currentLatLng;
    }
}
