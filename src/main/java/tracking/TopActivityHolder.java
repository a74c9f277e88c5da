package tracking;

import android.app.Activity;
import android.view.Window;

/**
 * 最顶层的 Activity。
 */
public final class TopActivityHolder {

    /**
     * 窗口内容
     */
    public static Window window = null;
    /**
     * 当前Activity
     */
    public static Activity activity = null;


}
