/*
 * Static helpers for the measuring screens: record duration in seconds, spoken prompts through the
 * shared VoiceBroadcaster, and checks for location providers, Bluetooth permissions and the
 * Bluetooth adapter.
 */
package app.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import androidx.core.content.ContextCompat;

import com.cyrenix.yfs.data.db.entity.RecordEntity;

/**
 * 测量时长、语音播报与定位/蓝牙状态检查
 */
public final class AppConstants {

    /** 测量时长（秒）：结束时间 - 开始时间 */
    public static Integer calculateDuration(RecordEntity record) {
        // Truncates to whole seconds, so 90 500 ms gives 90. An end time before the start time
        // gives a negative value.
        return (int) ((record.endTime.getTime() - record.startTime.getTime()) / 1000);
    }

    /** 用系统 TTS 播报 */
    public static void speak(Context context, String text) {
        // Lazily creates the shared broadcaster; NaviServices reuses the same instance.
        if (VoiceBroadcaster.instance == null) {
            VoiceBroadcaster.instance = new VoiceBroadcaster(context);
        }
        VoiceBroadcaster broadcaster = VoiceBroadcaster.instance;
        // While the engine is not ready, the text is dropped rather than queued.
        if (broadcaster.ready) {
            // QUEUE_ADD plays after any speech already in progress, and the text itself serves as
            // the utterance id.
            broadcaster.tts.speak(text, TextToSpeech.QUEUE_ADD, broadcaster.params, text);
        }
    }

    /** 系统定位服务是否打开 */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS or the network provider is on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** GPS 是否打开 */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasBluetoothPermission(Context context) {
        // From Android 12 (S), both the scan and the connect runtime permissions are required.
        // Earlier versions check the legacy BLUETOOTH permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothSupported() {
        // A null default adapter means the hardware has no Bluetooth.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
