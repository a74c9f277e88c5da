package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 摘要面板绑定类
 * 用于绑定显示摘要信息的面板UI组件
 */
public final class SummaryPanelBinding {

    public final GpsStatusBinding panel;

    public final TextView summaryText;

    public final TextView statusText;

    public final TextView detailsText;

    /**
     * The root is not stored. panel reuses the GpsStatusBinding passed in rather than looking up
     * views.
     */
    public SummaryPanelBinding(LinearLayout linearLayout, GpsStatusBinding gpsStatusBinding, TextView summaryText, TextView statusText, TextView detailsText) {
        this.panel = gpsStatusBinding;
        this.summaryText = summaryText;
        this.statusText = statusText;
        this.detailsText = detailsText;
    }
}
