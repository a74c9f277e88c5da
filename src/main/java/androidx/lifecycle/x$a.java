/*
 * Callbacks registered on each activity that update w_2's counters after the activity has started
 * or resumed. Post-resume calls a(); post-start raises the started count and sends ON_START on the
 * first start after a stop.
 */
package androidx.lifecycle;

import android.app.Activity;

public final class x$a extends EmptyActivityLifecycleCallbacks {
    public final x this$1;

    public x$a(x callbacks) {
        this.this$1 = callbacks;
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this$1.this$0.a();
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        this$1.this$0.a++;
        if (this$1.this$0.a == 1 && this$1.this$0.d) {
            this$1.this$0.f.handleLifecycleEvent(Lifecycle.Event.ON_START);
            this$1.this$0.d = false;
        }
    }
}
