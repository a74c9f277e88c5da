/*
 * Holds a row of map control buttons. bind checks six ImageButton IDs in a fixed order, keeps five
 * of them and throws with the first missing ID's resource name. A second constructor reuses the
 * same fields for a RelativeLayout row made of an icon and two texts. Field names follow that
 * second layout, so the first constructor stores buttons under names such as rlContent and tvName.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 地图操作按钮绑定
 * 绑定地图上的操作按钮组件
 */
public final class MapButtonsBinding {

    /**
     * rootView is a ViewGroup so it can hold either the LinearLayout root or the RelativeLayout
     * root.
     */
    public final ViewGroup rootView;

    public final View rlContent;

    public final View myDeviceButton;

    public final ImageView ivIcon;

    public final View tvName;

    public final View tvValue;

    /**
     * vDivider is the only non-final field, which lets the LinearLayout constructor leave it
     * unset.
     */
    public View vDivider;

    public MapButtonsBinding(
            LinearLayout rootView,
            ImageButton fullscreenButton,
            ImageButton myDeviceButton,
            ImageButton previewButton,
            ImageButton zoomAddButton,
            ImageButton zoomMinusButton) {
        this.rootView = rootView;
        // Fullscreen goes to rlContent, preview to ivIcon, zoom add to tvName and zoom minus to
        // tvValue; myDeviceButton keeps its name.
        this.rlContent = fullscreenButton;
        this.myDeviceButton = myDeviceButton;
        this.ivIcon = previewButton;
        this.tvName = zoomAddButton;
        this.tvValue = zoomMinusButton;
    }

    /**
     * 绑定视图
     */
    public static MapButtonsBinding bind(View view) {
        // resId tracks the ID under test, so the error after the nested ifs names the first one
        // not found, for example img_btn_preview when all earlier IDs exist but it does not.
        int resId = R.id.img_btn_fullscreen;
        ImageButton fullscreen = ViewBindings.findChildViewById(view, resId);
        if (fullscreen != null) {
            resId = R.id.img_btn_my_device;
            ImageButton myDevice = ViewBindings.findChildViewById(view, resId);
            if (myDevice != null) {
                // img_btn_my_location must exist for bind() to succeed, yet the view found is
                // dropped and vDivider stays null.
                resId = R.id.img_btn_my_location;
                // 仅校验存在，不保存
                if ((ImageButton) ViewBindings.findChildViewById(view, resId) != null) {
                    resId = R.id.img_btn_preview;
                    ImageButton preview = ViewBindings.findChildViewById(view, resId);
                    if (preview != null) {
                        resId = R.id.img_btn_zoom_add;
                        ImageButton zoomAdd = ViewBindings.findChildViewById(view, resId);
                        if (zoomAdd != null) {
                            resId = R.id.img_btn_zoom_minus;
                            ImageButton zoomMinus = ViewBindings.findChildViewById(view, resId);
                            if (zoomMinus != null) {
                                // All six IDs were resolved; the root must be a LinearLayout for
                                // this cast.
                                return new MapButtonsBinding((LinearLayout) view, fullscreen, myDevice, preview,
                                        zoomAdd, zoomMinus);
                            }
                        }
                    }
                }
            }
        }
        String resName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * RelativeLayout-rooted variant, and the only constructor that sets vDivider.
     */
    public MapButtonsBinding(
            RelativeLayout rootView,
            View myDeviceButton,
            ImageView previewButton,
            RelativeLayout fullscreenButton,
            TextView zoomAddButton,
            TextView zoomMinusButton,
            View myLocationButton) {
        // Here fullscreenButton, a RelativeLayout, becomes rlContent and myLocationButton becomes
        // vDivider.
        this.rootView = rootView;
        this.myDeviceButton = myDeviceButton;
        this.ivIcon = previewButton;
        this.rlContent = fullscreenButton;
        this.tvName = zoomAddButton;
        this.tvValue = zoomMinusButton;
        this.vDivider = myLocationButton;
    }
}
