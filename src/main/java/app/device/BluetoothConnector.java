/*
 * Manages one GPS-LOG file per device under files/gps-log, named from the device address with
 * colons replaced by dashes. It also formats file sizes for display.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.File;
import java.util.Locale;

import app.file.FileAppender;

/**
 * 蓝牙设备的 GPS-LOG 文件：每台设备一个 &lt;地址&gt;.log
 */
public final class BluetoothConnector {
    /** 应用 files 目录下的日志目录 */
    public static final String LOG_DIR = "gps-log";

    /**
     * 连接时清空设备日志，读取器从新数据开始
     */
    public static File connect(Context context, BluetoothDevice device) {
        File dir = new File(context.getFilesDir(), LOG_DIR);
        dir.mkdirs();
        File file = getLogFile(dir, device);
        // Writing no text with append set to false starts the log empty on each connection.
        new FileAppender(file, java.nio.charset.Charset.defaultCharset()).append("", false);
        return file;
    }

    public static File getLogFile(File dir, BluetoothDevice device) {
        return new File(dir, device.getAddress().replace(':', '-') + ".log");
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            // Example: 1536 bytes gives "1.5 KB". Locale.US keeps a dot as the decimal point on
            // every device locale.
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
    }
}
