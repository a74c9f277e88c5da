/*
 * Tracks whether any activity is visible and exposes that as one LifecycleOwner, with a counting
 * started activities and b counting resumed ones. ON_START is sent when a rises to 1 while d is
 * set, and ON_RESUME when b rises to 1 while c is set. When b falls to 0, runnable g later sends
 * ON_PAUSE, and also ON_STOP if nothing is started. c and d record that pause and stop were sent,
 * so each event fires once per transition.
 */
package androidx.lifecycle;

import android.os.Handler;

public final class w_2 implements LifecycleOwner {
    public static final w_2 i = new w_2();
    public int a = 0;
    public int b = 0;
    public boolean c = true;
    public boolean d = true;
    public Handler e;
    public final LifecycleRegistry f = new LifecycleRegistry(this);
    /**
     * 延迟分发，最后一个Activity暂停时执行
     */
    public Runnable g = new Runnable() {
        @Override
        public void run() {
            if (b == 0) {
                c = true;
                f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            if (a == 0 && c) {
                f.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                d = true;
            }
        }
    };
    public ReportFragment.ActivityInitializationListener h = new ReportFragment.ActivityInitializationListener() {
        @Override
        public void onCreate() {
        }

        @Override
        public void onStart() {
            a++;
            if (a == 1 && d) {
                f.handleLifecycleEvent(Lifecycle.Event.ON_START);
                d = false;
            }
        }

        @Override
        public void onResume() {
            a();
        }
    };

    public final void a() {
        b++;
        if (b == 1) {
            // When c is false, the delayed pause has not run yet, so a quick resume removes it and
            // no ON_PAUSE/ON_RESUME pair is sent.
            if (c) {
                f.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                c = false;
            } else {
                // 取消延迟分发
                e.removeCallbacks(g);
            }
        }
    }

    @Override
    public final Lifecycle getLifecycle() {
        return f;
    }
}
