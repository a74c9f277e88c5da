/*
 * Holds a toolbar's three Buttons, a nested MarkWayDialogBinding kept as toolPanel, a
 * RelativeLayout and three TextViews, all copied once by the constructor into public final fields.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 工具栏绑定类
 * 用于绑定顶部工具栏的UI组件
 */
public final class ToolbarBinding {

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final MarkWayDialogBinding toolPanel;

    public final RelativeLayout contentLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView statusText;

    public ToolbarBinding(LinearLayout linearLayout, Button button, Button button2, Button button3, MarkWayDialogBinding markWayDialogBinding, RelativeLayout relativeLayout, TextView textView, TextView textView2, TextView textView3) {
        this.firstButton = button;
        this.secondButton = button2;
        this.thirdButton = button3;
        // toolPanel has the MarkWayDialogBinding type, so its kind and the meaning of its fields
        // depend on whether bind or inflate built it.
        this.toolPanel = markWayDialogBinding;
        this.contentLayout = relativeLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.statusText = textView3;
    }
}
