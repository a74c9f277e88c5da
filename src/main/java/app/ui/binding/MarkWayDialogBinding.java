/*
 * Gives one shape to either the mark-way radio selector or an update dialog. bind reads an
 * existing view containing rb_gps, rb_map, rg_mark_way and tv_mark_hint, and sets kind 3. inflate
 * builds dialog_update itself, binds btn_update, pg_loading, tv_hint and tv_remark, and sets kind
 * 2. Both stop at the first missing ID and throw with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 标记方式对话框绑定
 * 绑定标记方式选择对话框的组件
 */
public final class MarkWayDialogBinding {

    /**
     * bind passes 3 and inflate passes 2; getRoot returns the same view for any value.
     */
    public final int kind;

    public final LinearLayout rootView;

    /**
     * rbGps holds the rb_gps RadioButton after bind and the btn_update Button after inflate.
     */
    public final Button rbGps;

    /**
     * rbMap, markWayGroup and markHintText are plain View because inflate() stores a ProgressBar
     * and two TextViews in them.
     */
    public final View rbMap;

    public final View markWayGroup;

    public final View markHintText;

    public MarkWayDialogBinding(
            int kind,
            View rbMap,
            View markWayGroup,
            View markHintText,
            Button rbGps,
            LinearLayout rootView) {
        this.kind = kind;
        this.rootView = rootView;
        this.rbGps = rbGps;
        this.rbMap = rbMap;
        this.markWayGroup = markWayGroup;
        this.markHintText = markHintText;
    }

    /**
     * 绑定视图
     */
    public static MarkWayDialogBinding bind(View view) {
        // resId is updated before each lookup. If rg_mark_way is absent, for example, the message
        // names rg_mark_way and tv_mark_hint is never searched.
        int resId = R.id.rb_gps;
        RadioButton gpsRadio = ViewBindings.findChildViewById(view, resId);
        if (gpsRadio != null) {
            resId = R.id.rb_map;
            RadioButton mapRadio = ViewBindings.findChildViewById(view, resId);
            if (mapRadio != null) {
                resId = R.id.rg_mark_way;
                RadioGroup group = ViewBindings.findChildViewById(view, resId);
                if (group != null) {
                    resId = R.id.tv_mark_hint;
                    TextView hint = ViewBindings.findChildViewById(view, resId);
                    if (hint != null) {
                        // The argument order is kind, rbMap, markWayGroup, markHintText, rbGps,
                        // root; the root must be a LinearLayout.
                        return new MarkWayDialogBinding(3, mapRadio, group, hint, gpsRadio, (LinearLayout) view);
                    }
                }
            }
        }
        String resName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * 通过布局填充器创建实例
     */
    public static MarkWayDialogBinding inflate(LayoutInflater layoutInflater) {
        // The layout is not attached to any parent here, so the returned view is the layout's own
        // root, which the later cast expects to be a LinearLayout.
        View view = layoutInflater.inflate(R.layout.dialog_update, null, false);
        int resId = R.id.btn_update;
        Button button1 = ViewBindings.findChildViewById(view, resId);
        if (button1 != null) {
            resId = R.id.pg_loading;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, resId);
            if (progressBar != null) {
                resId = R.id.tv_hint;
                TextView textView1 = ViewBindings.findChildViewById(view, resId);
                if (textView1 != null) {
                    resId = R.id.tv_remark;
                    TextView textView2 = ViewBindings.findChildViewById(view, resId);
                    if (textView2 != null) {
                        // kind 2. rbMap gets the ProgressBar, markWayGroup gets tv_hint and
                        // markHintText gets tv_remark.
                        return new MarkWayDialogBinding(2, progressBar, textView1, textView2, button1,
                                (LinearLayout) view);
                    }
                }
            }
        }
        // On failure the freshly inflated view is not returned anywhere.
        String resName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * 获取根视图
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
}
