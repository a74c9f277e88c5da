/*
 * Holds a map type radio group with three options. bind casts the root to RadioGroup, requires
 * rb_map_type_42, rb_map_type_normal and rb_map_type_satellite, and builds an instance with kind
 * 3. A second constructor fills the same fields from other widgets with kind 1. getRoot returns
 * rootView whatever the kind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 地图类型绑定
 * 绑定地图类型选择组件
 */
public final class MapTypeBinding {

    public final int kind;

    public final LinearLayout rootView;

    /**
     * groupView, normalRadio and satelliteRadio are plain View so the second constructor can store
     * a Button, a FrameLayout and a Toolbar in them.
     */
    public final View groupView;

    public final Button radio42;

    public final View normalRadio;

    public final View satelliteRadio;

    public MapTypeBinding(
            int kind,
            View groupView,
            View normalRadio,
            View satelliteRadio,
            Button radio42,
            LinearLayout rootView) {
        this.kind = kind;
        this.rootView = rootView;
        this.groupView = groupView;
        this.radio42 = radio42;
        this.normalRadio = normalRadio;
        this.satelliteRadio = satelliteRadio;
    }

    /**
     * 绑定视图
     *
     * @param view 根视图
     * @return MapTypeBinding实例
     */
    public static MapTypeBinding bind(View view) {
        // The cast runs before any lookup, so a root that is not a RadioGroup throws
        // ClassCastException even when all three buttons exist.
        RadioGroup groupView = (RadioGroup) view;
        int resId = R.id.rb_map_type_42;
        RadioButton radio42 = ViewBindings.findChildViewById(view, resId);
        if (radio42 != null) {
            resId = R.id.rb_map_type_normal;
            RadioButton normalRadio = ViewBindings.findChildViewById(view, resId);
            if (normalRadio != null) {
                resId = R.id.rb_map_type_satellite;
                RadioButton satelliteRadio = ViewBindings.findChildViewById(view, resId);
                if (satelliteRadio != null) {
                    // The same RadioGroup is passed as both groupView and rootView, which works
                    // because RadioGroup extends LinearLayout. Note that the argument order
                    // differs from the field order.
                    return new MapTypeBinding(3, groupView, normalRadio, satelliteRadio, radio42, groupView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * 获取根视图
     *
     * @return 根视图
     */
    public final LinearLayout getRoot() {
        switch (kind) {
            case 0:
                return rootView;
            case 1:
                return rootView;
            default:
                return rootView;
        }
    }

    public MapTypeBinding(
            LinearLayout rootView,
            Button radio42,
            Button groupView,
            FrameLayout normalRadio,
            Toolbar satelliteRadio) {
        // kind is fixed at 1 here and does not change what getRoot returns.
        this.kind = 1;
        this.rootView = rootView;
        this.radio42 = radio42;
        this.groupView = groupView;
        this.normalRadio = normalRadio;
        this.satelliteRadio = satelliteRadio;
    }
}
