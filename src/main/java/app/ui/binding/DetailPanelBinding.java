/*
 * Holds a nested GpsStatusBinding and three TextViews for a detail panel, copied once by the
 * constructor into public final fields.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 详细信息面板绑定类
 * 用于绑定显示详细信息的面板UI组件
 */
public final class DetailPanelBinding {

    public final GpsStatusBinding panel;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    public DetailPanelBinding(LinearLayout linearLayout, GpsStatusBinding gpsStatusBinding, TextView textView, TextView textView2, TextView textView3, int i) {
        this.panel = gpsStatusBinding;
        // The three TextViews are taken in argument order as titleText, subtitleText and
        // valueText.
        this.titleText = textView;
        this.subtitleText = textView2;
        this.valueText = textView3;
    }
}
