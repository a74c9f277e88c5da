package touch;

import android.view.Window;

/**
 * Stands in for the analytics SDK's touch capture on a window: every call goes on to the activity's own callback.
 */
public final class WindowCallbackWrapper extends androidx.appcompat.view.WindowCallbackWrapper {

    public WindowCallbackWrapper(Window.Callback callback) {
        super(callback);
    }
}
