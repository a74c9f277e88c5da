/*
 * Holds the icons and labels of a GPS status row. bind walks a fixed order of eleven child IDs,
 * keeps most of the views it finds and stops at the first absent one, putting that ID's resource
 * name into a NullPointerException. A second constructor fills the same fields from a different
 * set of widget types, so most fields are declared as plain View. pauseIcon, accuracyText and
 * pointCountText keep narrower types that fit both constructors, because AppCompatButton is a
 * TextView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * GPS状态绑定
 * 绑定GPS状态显示组件
 */
public final class GpsStatusBinding {

    public final ImageView pauseIcon;

    /**
     * pointCountIcon, rssiIcon, speedIcon, rssiText, satelliteCountText and speedText are plain
     * View because the second constructor stores LinearLayouts, a RecyclerView, a ProgressBar and
     * a Toolbar in them.
     */
    public final View pointCountIcon;

    public final View rssiIcon;

    public final View speedIcon;

    public final TextView accuracyText;

    public final TextView pointCountText;

    public final View rssiText;

    public final View satelliteCountText;

    public final View speedText;

    public GpsStatusBinding(
            LinearLayout rootView,
            ImageView pauseIcon,
            ImageView pointCountIcon,
            ImageView rssiIcon,
            ImageView speedIcon,
            TextView accuracyText,
            TextView pointCountText,
            TextView rssiText,
            TextView satelliteCountText,
            TextView speedText) {
        this.pauseIcon = pauseIcon;
        this.pointCountIcon = pointCountIcon;
        this.rssiIcon = rssiIcon;
        this.speedIcon = speedIcon;
        this.accuracyText = accuracyText;
        this.pointCountText = pointCountText;
        this.rssiText = rssiText;
        this.satelliteCountText = satelliteCountText;
        this.speedText = speedText;
    }

    /**
     * 绑定视图
     */
    public static GpsStatusBinding bind(View view) {
        // resId is reassigned before every lookup, so when a check fails it still holds the ID
        // being looked for; the code after the nested ifs uses it for the error message.
        int resId = R.id.iv_accuracy;
        // 仅校验存在，不保存
        if ((ImageView) ViewBindings.findChildViewById(view, resId) != null) {
            resId = R.id.iv_pause;
            ImageView pause = ViewBindings.findChildViewById(view, resId);
            if (pause != null) {
                resId = R.id.iv_point_count;
                ImageView pointCount = ViewBindings.findChildViewById(view, resId);
                if (pointCount != null) {
                    resId = R.id.iv_rssi;
                    ImageView rssi = ViewBindings.findChildViewById(view, resId);
                    if (rssi != null) {
                        resId = R.id.iv_satellite_count;
                        // 仅校验存在，不保存
                        if ((ImageView) ViewBindings.findChildViewById(view, resId) != null) {
                            resId = R.id.iv_speed;
                            ImageView speed = ViewBindings.findChildViewById(view, resId);
                            if (speed != null) {
                                resId = R.id.tv_accuracy;
                                TextView accuracy = ViewBindings.findChildViewById(view, resId);
                                if (accuracy != null) {
                                    resId = R.id.tv_point_count;
                                    TextView pointCountValue = ViewBindings.findChildViewById(view, resId);
                                    if (pointCountValue != null) {
                                        resId = R.id.tv_rssi;
                                        TextView rssiValue = ViewBindings.findChildViewById(view, resId);
                                        if (rssiValue != null) {
                                            resId = R.id.tv_satellite_count;
                                            TextView satelliteCount = ViewBindings.findChildViewById(view, resId);
                                            if (satelliteCount != null) {
                                                resId = R.id.tv_speed;
                                                TextView speedValue = ViewBindings.findChildViewById(view, resId);
                                                if (speedValue != null) {
                                                    // Reaching here means all eleven IDs were found. The
                                                    // cast requires the root to be a LinearLayout.
                                                    return new GpsStatusBinding((LinearLayout) view, pause,
                                                            pointCount, rssi, speed, accuracy, pointCountValue,
                                                            rssiValue, satelliteCount, speedValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if iv_pause and tv_speed are both absent, the walk stops at iv_pause, resId
        // still holds it, and the message is the fixed prefix followed by that ID's full resource
        // name from getResourceName.
        String resName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * Takes a different widget set and is not called by bind; nothing here is checked for null.
     */
    public GpsStatusBinding(
            LinearLayout rootView,
            AppCompatButton speedIcon,
            AppCompatButton pointCountText,
            ImageView pauseIcon,
            LinearLayout pointCountIcon,
            LinearLayout rssiIcon,
            RecyclerView rssiText,
            ProgressBar satelliteCountText,
            Toolbar speedText,
            TextView accuracyText) {
        // Arguments land on fields by parameter name, not by widget role: the first
        // AppCompatButton goes to speedIcon, the second to pointCountText, the RecyclerView to
        // rssiText, the ProgressBar to satelliteCountText and the Toolbar to speedText.
        this.speedIcon = speedIcon;
        this.pointCountText = pointCountText;
        this.pauseIcon = pauseIcon;
        this.pointCountIcon = pointCountIcon;
        this.rssiIcon = rssiIcon;
        this.rssiText = rssiText;
        this.satelliteCountText = satelliteCountText;
        this.speedText = speedText;
        this.accuracyText = accuracyText;
    }
}
