/*
 * Wraps a single nested GpsStatusBinding, exposed as panel and set once by the constructor.
 */
package app.ui.binding;

import android.widget.LinearLayout;

/**
 * 包装绑定类
 * 用于绑定容器包装相关的UI组件
 */
public final class WrapperBinding {

    public final GpsStatusBinding panel;

    public WrapperBinding(LinearLayout linearLayout, GpsStatusBinding gpsStatusBinding) {
        this.panel = gpsStatusBinding;
    }
}
