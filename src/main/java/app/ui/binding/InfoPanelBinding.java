/*
 * Holds two side panels and a title and value TextView for an info panel, copied once by the
 * constructor into public final fields named like the parameters.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 信息面板绑定类
 * 用于绑定信息面板的UI组件
 */
public final class InfoPanelBinding {

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    public final TextView titleText;

    public final TextView valueText;

    public InfoPanelBinding(LinearLayout rootView, LinearLayout leftPanel, LinearLayout rightPanel, TextView titleText, TextView valueText) {
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.titleText = titleText;
        this.valueText = valueText;
    }
}
