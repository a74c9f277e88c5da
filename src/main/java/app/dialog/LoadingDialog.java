/*
 * A progress spinner with a message, laid out in code and not cancelable by the user, so only
 * close() or dismiss() takes it off screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：请求期间显示，完成后 close()
 */
public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, CharSequence message) {
        super(context);
        // LinearLayout defaults to horizontal, so the spinner and text sit side by side.
        LinearLayout content = new LinearLayout(context);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        content.addView(text);
        setContentView(content);
        setCancelable(false);
    }

    public void close() {
        // Checking isShowing first makes close() do nothing on a dialog that is hidden or already
        // closed, so repeated calls are harmless.
        if (isShowing()) {
            dismiss();
        }
    }
}
