/*
 * Activity lifecycle callbacks that keep w_2's counters current. Before each activity is created,
 * x$a is registered on it to handle starts and resumes. Pauses and stops are handled here:
 * ON_PAUSE is decided 700 ms later through w_2's handler, and ON_STOP is sent directly when the
 * last started activity stops after a pause.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public final class x extends EmptyActivityLifecycleCallbacks {
    public final w_2 this$0;

    public x(w_2 owner) {
        this.this$0 = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 为低版本设置监听
        if (Build.VERSION.SDK_INT < 29) {
            ReportFragment reportFragment = (ReportFragment) activity.getFragmentManager()
                    .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            reportFragment.setProcessListener(this$0.h);
        }
    }

    @Override
    public void onActivityPreCreated(
        Activity activity,
        Bundle savedInstanceState) {
            activity.registerActivityLifecycleCallbacks(new x$a(this));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this$0.b--;
        if (this$0.b == 0) {
            this$0.e.postDelayed(this$0.g, 700L);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this$0.a--;
        if (this$0.a == 0 && this$0.c) {
            this$0.f.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            this$0.d = true;
        }
    }
}
