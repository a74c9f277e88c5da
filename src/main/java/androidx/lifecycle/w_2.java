package androidx.lifecycle;

import android.os.Handler;

public final class w_2 implements n {
    public static final w_2 i = new w_2();
    public int a = 0;
    public int b = 0;
    public boolean c = true;
    public boolean d = true;
    public Handler e;
    public final o_2 f = new o_2(this);
    /**
     * 延迟分发，最后一个Activity暂停时执行
     */
    public Runnable g = new Runnable() {
        @Override
        public void run() {
            if (b == 0) {
                c = true;
                f.f(i_2.b_2.ON_PAUSE);
            }
            if (a == 0 && c) {
                f.f(i_2.b_2.ON_STOP);
                d = true;
            }
        }
    };
    public y_2.a_2 h = new y_2.a_2() {};

    /**
     * The first resumed activity sends ON_RESUME if paused, or else cancels the pending g so no
     * pause is sent.
     */
    public final void a() {
        b++;
        if (b == 1) {
            if (c) {
                f.f(i_2.b_2.ON_RESUME);
                c = false;
            } else {
                // 取消延迟分发
                e.removeCallbacks(g);
            }
        }
    }

    @Override
    public final i_2 getLifecycle() {
        return f;
    }
}
