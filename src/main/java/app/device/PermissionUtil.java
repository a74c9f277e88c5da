/*
 * Helpers for runtime permissions. allGranted checks a request result while treating background
 * location as granted. requestPermissions asks only for what is still missing and reports whether
 * everything was already in place. checkScanPermission picks the scan-related permission for the
 * running Android version and classifies its state through checkPermission.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public final class PermissionUtil {

    public static final int DEFAULT_VALUE = 0;

    public static boolean allGranted(String[] permissions, int[] grantResults) {

        // Null or mismatched arrays count as not granted, while two empty arrays count as all
        // granted.
        if (permissions == null || grantResults == null || permissions.length != grantResults.length) {
            return false;
        }
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                continue; // 后台定位权限可以不必理会，也视作允许
            } else if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermissions(Activity act, String[] permissions, int requestCode) {
        // Below Android 6 permissions are granted at install time, so this returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needs = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    for (String permission : permissions) {
                        // A permission is collected if it is not granted or the system would show
                        // a rationale for it; background location is never collected here.
                        boolean denied = (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED)
                                || ActivityCompat.shouldShowRequestPermissionRationale(act, permission);
                        if (denied && !Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                            needs.add(permission);
                        }
                    }
                } catch (Throwable th) {
                    // A failure while checking leaves needs holding whatever was collected so far.
                    th.printStackTrace();
                }
            }
            String[] needPermissions = needs.toArray(new String[] {});
            int status = PackageManager.PERMISSION_GRANTED;
            // Keeps the status of the first collected permission that is not granted. If every
            // collected one is granted and was only flagged for rationale, status stays granted
            // and true is returned. For example, needs [CAMERA granted, LOCATION denied] requests
            // both and returns false.
            for (String key : needPermissions) {
                status = ContextCompat.checkSelfPermission(act, key);
                if (status != PackageManager.PERMISSION_GRANTED) {
                    Log.w("i", key + " => " + status);
                    break;
                }
            }
            if (status != PackageManager.PERMISSION_GRANTED) {
                StringBuilder builder = new StringBuilder();
                builder.append(act.getLocalClassName()).append(": ").append(requestCode)
                        .append(" => Need Permissions: ").append(status).append(" [");
                StringBuilder sb = new StringBuilder();
                if (needPermissions.length > 0) {
                    sb.append(needPermissions[0]);
                    for(int i = 1; i < needPermissions.length; i++) {
                        sb.append(",").append(needPermissions[i]);
                    }
                }
                builder.append(sb.toString()).append("]");
                String msg = builder.toString();
                System.out.println("i : " + msg);
                Log.w("i", msg);
                try {
                    // The outcome arrives later through the activity's permission result callback,
                    // so false here means a request was sent, not that it was denied.
                    ActivityCompat.requestPermissions(act, needPermissions, requestCode);
                } catch (Exception e) {
                }
                return false;
            }
            return true;
        }

        return true;
    }

    /**
     * Android 12 and later check BLUETOOTH_SCAN, Android 6 to 11 check fine location, and older
     * versions count as granted; the stored flag defaults to true when absent.
     */
    public static int checkScanPermission(final Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return checkPermission(act, Manifest.permission.BLUETOOTH_SCAN, MMKV.defaultMMKV().decodeBool("is_first_bluetooth_permission", true));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermission(act, Manifest.permission.ACCESS_FINE_LOCATION, MMKV.defaultMMKV().decodeBool("is_first_bluetooth_permission", true));
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns 0 when granted and -1 when a rationale should be shown. It returns 2 when the flag
     * is false, and 1 otherwise, including a null flag.
     */
    public static int checkPermission(final Activity act, final String perName, Boolean isNotFirst) {
        if (ContextCompat.checkSelfPermission(act, perName) == PackageManager.PERMISSION_GRANTED) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(act, perName)) {
            return -1;
        }
        if (isNotFirst != null && !isNotFirst) {
            return 2;
        }
        return 1;
    }
}
