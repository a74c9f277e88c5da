/*
 * Holds a status bar's cancel AppCompatButton and three TextViews, assigned once by the
 * constructor to public final fields.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 状态栏绑定
 * 绑定状态栏组件
 */
public final class StatusBarBinding {

    public final AppCompatButton cancelButton;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView statusText;

    public StatusBarBinding(
            LinearLayout rootView,
            AppCompatButton cancelButton,
            TextView titleText,
            TextView subtitleText,
            TextView statusText) {
        this.cancelButton = cancelButton;
        // The TextViews are taken in argument order as title, subtitle and then status.
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
    }
}
