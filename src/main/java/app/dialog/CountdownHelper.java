/*
 * A confirm dialog that cannot be dismissed by back or outside taps and counts down from SECONDS.
 * The confirm button's label shows the seconds left, and when the timer runs out it presses the
 * button itself. The timer is built in the constructor but started only in show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.cyrenix.yfs.R;

import app.auth.MultiActionClickListener;
import app.map.ClickHandler;

/**
 * 倒计时确认框：倒计时结束时按确认处理，取消则交给 callback
 */
public final class CountdownHelper extends Dialog {

    /**
     * Counted in whole seconds; the timer below runs SECONDS * 1000 ms and ticks every 1000 ms.
     */
    public static final int SECONDS = 10;

    public final CountDownTimer timer;
    public final DialogHelper.DialogConfirmListener listener;
    public final DialogHelper.DialogCallback callback;

    public CountdownHelper(Context context, DialogHelper.DialogConfirmListener listener, DialogHelper.DialogCallback callback) {
        super(context);
        this.listener = listener;
        this.callback = callback;
        setContentView(R.layout.dialog_countdown);
        setCancelable(false);
        final Button confirmButton = findViewById(R.id.btn_confirm);
        // The timer's onFinish calls performClick on this button, so a timeout takes the same path
        // through this listener as a tap.
        confirmButton.setOnClickListener(new ClickHandler(4, this));
        findViewById(R.id.btn_cancel).setOnClickListener(new MultiActionClickListener(3, this));
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the label never shows 0 while time is left: 9,400 ms gives (9,400
                // + 999) / 1000 = 10, and 8,001 ms gives 9.
                confirmButton.setText("结束测量（" + (millisUntilFinished + 999) / 1000 + "）");
            }

            @Override
            public void onFinish() {
                confirmButton.performClick();
            }
        };
    }

    @Override
    public void show() {
        // The timer starts only once the dialog is on screen, so the countdown matches what the
        // user sees.
        super.show();
        timer.start();
    }
}
