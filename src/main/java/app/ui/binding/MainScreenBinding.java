package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 主屏幕绑定类
 * 用于绑定主界面的UI组件
 */
public final class MainScreenBinding {

    public final Button deleteButton;

    public final Button saveButton;

    public final Button cancelButton;

    public final Button confirmButton;

    public final Button shareButton;

    public final GpsStatusBinding gpsStatus;

    public final LinearLayout firstSection;

    public final LinearLayout secondSection;

    public final LinearLayout thirdSection;

    /**
     * Nested binding passed in already built. It is not looked up here.
     */
    public final MarkWayDialogBinding toolPanel;

    public final RelativeLayout contentLayout;

    public final TextView titleText;

    public final TextView statusText;

    public final View divider;

    /**
     * Arguments map by position. The five buttons become delete, save, cancel, confirm and share,
     * and the three layouts become the first to third sections. The root is not stored and nothing
     * is checked for null.
     */
    public MainScreenBinding(LinearLayout linearLayout, Button button, Button button2, Button button3, Button button4, Button button5, GpsStatusBinding gpsStatusBinding, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, MarkWayDialogBinding markWayDialogBinding, RelativeLayout relativeLayout, TextView textView, TextView textView2, View view) {
        this.deleteButton = button;
        this.saveButton = button2;
        this.cancelButton = button3;
        this.confirmButton = button4;
        this.shareButton = button5;
        this.gpsStatus = gpsStatusBinding;
        this.firstSection = linearLayout2;
        this.secondSection = linearLayout3;
        this.thirdSection = linearLayout4;
        this.toolPanel = markWayDialogBinding;
        this.contentLayout = relativeLayout;
        this.titleText = textView;
        this.statusText = textView2;
        this.divider = view;
    }
}
