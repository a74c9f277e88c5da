package tasks;

import com.cyrenix.yfs.ui.test.TestResultActivity;

/**
 * Delayed tasks chosen by kind: kind 3 speaks text on the result screen.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final String text;

    public ResultRunnable(int kind, Object target, String text) {
        this.kind = kind;
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((TestResultActivity) target).speak(text);
                return;
        }
    }
}
