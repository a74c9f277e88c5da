/*
 * Creates the single ActivityLifecycleTracker from SdkContext.context, which must be the
 * Application or an Error is thrown. callback is assigned before the constructor runs, inside the
 * double-checked lock, so the activity callbacks that dereference it find it set. Repeat calls
 * leave the existing tracker alone.
 */
package tracking;

import android.app.Application;
import android.content.Context;

import sdk.SdkContext;

public final class SdkInit {

    public static String trackedActivityName = null;

    public static void initActivityTracker() {
        Context context = SdkContext.context;
        if (!(context instanceof Application)) {
            throw new Error("PGYER SDK init activity manager throw a Error");
        }
        Application application = (Application) context;
        ActivityLifecycleTracker.InitCallback initCallback = new ActivityLifecycleTracker.InitCallback() {};
        if (ActivityLifecycleTracker.instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (ActivityLifecycleTracker.instance == null) {
                    ActivityLifecycleTracker.callback = initCallback;
                    ActivityLifecycleTracker.instance = new ActivityLifecycleTracker(application);
                }
            }
        }
    }
}
