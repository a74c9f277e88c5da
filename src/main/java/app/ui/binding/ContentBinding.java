/*
 * Holds the views of a content area: two LinearLayout panels, a MarkWayDialogBinding, a
 * RelativeLayout and two TextViews, each set once in the constructor and read through public final
 * fields.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 内容绑定类
 * 用于绑定主内容区域的UI组件
 */
public final class ContentBinding {

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    public final MarkWayDialogBinding markWay;

    public final RelativeLayout contentLayout;

    public final TextView titleText;

    public final TextView statusText;

    public ContentBinding(LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, MarkWayDialogBinding markWayDialogBinding, RelativeLayout relativeLayout, TextView textView, TextView textView2) {
        // The second and third LinearLayout arguments become leftPanel and rightPanel, in that
        // order.
        this.leftPanel = linearLayout2;
        this.rightPanel = linearLayout3;
        this.markWay = markWayDialogBinding;
        this.contentLayout = relativeLayout;
        this.titleText = textView;
        this.statusText = textView2;
    }
}
