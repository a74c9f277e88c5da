/*
 * Holds the main marking screen's views: five Buttons, nested GpsStatusBinding and
 * MarkWayDialogBinding holders, three LinearLayout containers, a RelativeLayout, two TextViews and
 * a divider View. Each is assigned once by the constructor to a public final field named after its
 * view ID.
 */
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

    public final Button btnMarkEnd;

    public final Button btnMarkGpsEnd;

    public final Button btnMarkGpsMark;

    public final Button btnMarkStart;

    public final Button btnUndoMark;

    public final GpsStatusBinding llGpsStatus;

    public final LinearLayout llMarkGpsAction;

    public final LinearLayout llMarkMapAction;

    public final LinearLayout llPerimeter;

    public final MarkWayDialogBinding rgMarkWay;

    public final RelativeLayout rlMapMarkCross;

    public final TextView tvLength;

    public final TextView tvPerimeter;

    public final View vDivider;

    /**
     * Arguments map by position: btn_mark_end, btn_mark_gps_end, btn_mark_gps_mark, btn_mark_start,
     * btn_undo_mark, then ll_mark_gps_action, ll_mark_map_action and ll_perimeter. The root is not
     * stored and nothing is checked for null.
     */
    public MainScreenBinding(LinearLayout linearLayout, Button button, Button button2, Button button3, Button button4, Button button5, GpsStatusBinding gpsStatusBinding, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, MarkWayDialogBinding markWayDialogBinding, RelativeLayout relativeLayout, TextView textView, TextView textView2, View view) {
        this.btnMarkEnd = button;
        this.btnMarkGpsEnd = button2;
        this.btnMarkGpsMark = button3;
        this.btnMarkStart = button4;
        this.btnUndoMark = button5;
        // The nested bindings are stored as given, so their fields, and the kind of the
        // MarkWayDialogBinding, come from whoever built them.
        this.llGpsStatus = gpsStatusBinding;
        this.llMarkGpsAction = linearLayout2;
        this.llMarkMapAction = linearLayout3;
        this.llPerimeter = linearLayout4;
        // After the nested bindings and containers, the RelativeLayout becomes rlMapMarkCross, the
        // two TextViews become tvLength and then tvPerimeter, and the last View becomes vDivider.
        this.rgMarkWay = markWayDialogBinding;
        this.rlMapMarkCross = relativeLayout;
        this.tvLength = textView;
        this.tvPerimeter = textView2;
        this.vDivider = view;
    }
}
