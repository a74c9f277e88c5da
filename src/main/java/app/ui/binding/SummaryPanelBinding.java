/*
 * Holds a nested GpsStatusBinding plus title, status and value TextViews for a summary panel, each
 * set once by the constructor.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 摘要面板绑定类
 * 用于绑定显示摘要信息的面板UI组件
 */
public final class SummaryPanelBinding {

    public final GpsStatusBinding panel;

    public final TextView titleText;

    public final TextView statusText;

    public final TextView valueText;

    public SummaryPanelBinding(LinearLayout linearLayout, GpsStatusBinding gpsStatusBinding, TextView titleText, TextView statusText, TextView valueText) {
        // The nested binding is stored as given, so its fields are whatever its own constructor or
        // bind set.
        this.panel = gpsStatusBinding;
        this.titleText = titleText;
        this.statusText = statusText;
        this.valueText = valueText;
    }
}
