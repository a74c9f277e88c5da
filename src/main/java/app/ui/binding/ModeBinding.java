/*
 * Holds a root LinearLayout, one indicator view and an int kind set by the constructor; getRoot
 * returns the root for every kind value.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 模式绑定类
 * 用于绑定模式选择和显示相关的UI组件
 */
public final class ModeBinding {

    public final int kind;

    public final LinearLayout root;

    /**
     * indicator is a plain View, so any widget can be passed for it.
     */
    public final View indicator;

    public ModeBinding(LinearLayout root, View indicator, int kind) {
        this.kind = kind;
        this.root = root;
        this.indicator = indicator;
    }

    /**
     * 获取根视图
     */
    public final LinearLayout getRoot() {
        switch (kind) {
            case 0:
                return root;
            case 1:
                return root;
            default:
                return root;
        }
    }
}
