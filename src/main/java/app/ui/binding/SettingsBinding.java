/*
 * Holds a settings panel in one of four shapes, told apart by kind. bind builds kind 3 from a
 * close button, three check boxes and a nested MapTypeBinding, while three further constructors
 * set kinds 2, 1 and 0 from other widget sets. Fields are typed View or Object so every shape
 * fits. getContainer casts container to RelativeLayout for every kind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 设置界面绑定
 * 绑定设置界面的组件
 */
public final class SettingsBinding {

    /**
     * Each constructor fixes kind itself: 3 for the check-box form, 2 and 1 for the two
     * RelativeLayout forms, and 0 for the form whose container is a LinearLayout.
     */
    public final int kind;

    public final View container;

    public final View map3dCheckBox;

    public final View callCheckBox;

    public final View lightModeCheckBox;

    /**
     * mapTypeGroup is Object because, depending on the constructor, it holds a MapTypeBinding, a
     * TextView, an AppCompatTextView or a Toolbar.
     */
    public final Object mapTypeGroup;

    public SettingsBinding(
            LinearLayout rootView,
            Button container,
            CheckBox setting3dMap,
            CheckBox settingCall,
            CheckBox settingLightMode,
            MapTypeBinding mapType) {
        kind = 3;
        // In this form the close Button is stored as container.
        this.container = container;
        this.map3dCheckBox = setting3dMap;
        this.callCheckBox = settingCall;
        this.lightModeCheckBox = settingLightMode;
        this.mapTypeGroup = mapType;
    }

    /**
     * 绑定视图
     */
    public static SettingsBinding bind(View view) {
        // resId follows the lookups, so the final message names the first missing ID, for example
        // cb_setting_call if the close button and the 3D map box exist but it does not.
        int resId = R.id.btn_close_setting;
        Button button1 = ViewBindings.findChildViewById(view, resId);
        if (button1 != null) {
            resId = R.id.cb_setting_3d_map;
            CheckBox checkBox1 = ViewBindings.findChildViewById(view, resId);
            if (checkBox1 != null) {
                resId = R.id.cb_setting_call;
                CheckBox checkBox2 = ViewBindings.findChildViewById(view, resId);
                if (checkBox2 != null) {
                    resId = R.id.cb_setting_light_mode;
                    CheckBox checkBox3 = ViewBindings.findChildViewById(view, resId);
                    if (checkBox3 != null) {
                        resId = R.id.rg_map_type;
                        View childView = ViewBindings.findChildViewById(view, resId);
                        if (childView != null) {
                            // MapTypeBinding.bind runs only after rg_map_type is found. A missing
                            // radio button inside it throws from there, naming that button's ID
                            // instead.
                            return new SettingsBinding((LinearLayout) view, button1, checkBox1, checkBox2, checkBox3, 
                                    MapTypeBinding.bind(childView));
                        }
                    }
                }
            }
        }
        String resName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * 获取容器
     */
    public final RelativeLayout getContainer() {
        // The cast matches only the constructors that store a RelativeLayout in container, which
        // are kinds 1 and 2; both switch branches do the same thing.
        switch (kind) {
            case 1:
                return (RelativeLayout) container;
            default:
                return (RelativeLayout) container;
        }
    }

    public SettingsBinding(
            RelativeLayout container,
            LinearLayout layout,
            ImageView settingCall,
            ImageView setting3dMap,
            TextView settingLightMode,
            TextView mapType) {
        kind = 2;
        this.container = container;
        this.callCheckBox = settingCall;
        this.map3dCheckBox = setting3dMap;
        this.lightModeCheckBox = settingLightMode;
        this.mapTypeGroup = mapType;
    }

    public SettingsBinding(
            RelativeLayout container,
            LinearLayout layout,
            RelativeLayout setting3dMap,
            TextView settingCall,
            TextView settingLightMode,
            AppCompatTextView mapType) {
        kind = 1;
        this.container = container;
        this.map3dCheckBox = setting3dMap;
        this.callCheckBox = settingCall;
        this.lightModeCheckBox = settingLightMode;
        this.mapTypeGroup = mapType;
    }

    public SettingsBinding(
            LinearLayout layout,
            AppCompatButton setting3dMap,
            ImageView settingCall,
            LinearLayout container,
            RecyclerView settingLightMode,
            Toolbar mapType) {
        kind = 0;
        // In this form the fourth argument, a LinearLayout, becomes container.
        this.map3dCheckBox = setting3dMap;
        this.callCheckBox = settingCall;
        this.container = container;
        this.lightModeCheckBox = settingLightMode;
        this.mapTypeGroup = mapType;
    }
}
