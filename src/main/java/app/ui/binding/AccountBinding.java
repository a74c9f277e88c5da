/*
 * Gathers the views of the account screen and of its separately inflated update dialog into one
 * object. inflate creates both layouts, and the constructor looks up each required view. Any
 * missing ID fails at once with a NullPointerException naming that ID, instead of leaving a null
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 我的（fragment_account）及其检查更新对话框（dialog_update）
 */
public final class AccountBinding {

    /**
     * Also the view that getRoot returns to the fragment.
     */
    public final LinearLayout root;
    public final View header;
    public final ImageView ivAvatar;
    public final TextView tvNickName;
    public final TextView tvLevel;
    public final FrameLayout accountInfo;
    public final View vipCenter;
    public final View changeAccount;
    public final View clearCache;
    public final View upgrade;
    public final Button logout;

    /** 检查更新对话框的视图 */
    public final View upgradeRoot;
    public final TextView upgradeTitle;
    public final ProgressBar upgradeProgress;
    public final TextView upgradeRemarks;
    public final Button upgradeAction;

    /**
     * root must already be a LinearLayout; inflate casts the fragment layout's top view before
     * calling this.
     */
    public AccountBinding(LinearLayout root, View upgradeRoot) {
        this.root = root;
        this.header = find(root, R.id.ll_header);
        this.ivAvatar = find(root, R.id.iv_avatar);
        this.tvNickName = find(root, R.id.tv_nick_name);
        this.tvLevel = find(root, R.id.tv_level);
        this.accountInfo = find(root, R.id.fl_account_info);
        this.vipCenter = find(root, R.id.tv_vip_center);
        this.changeAccount = find(root, R.id.tv_change_account);
        this.clearCache = find(root, R.id.tv_clear_cache);
        this.upgrade = find(root, R.id.tv_upgrade);
        this.logout = find(root, R.id.btn_logout);
        // The dialog views are searched only inside upgradeRoot, so these lookups never return a
        // view from the fragment layout.
        this.upgradeRoot = upgradeRoot;
        this.upgradeTitle = find(upgradeRoot, R.id.tv_hint);
        this.upgradeProgress = find(upgradeRoot, R.id.pg_loading);
        this.upgradeRemarks = find(upgradeRoot, R.id.tv_remark);
        this.upgradeAction = find(upgradeRoot, R.id.btn_update);
    }

    private static <T extends View> T find(View root, int id) {
        // The generic return type casts without a check; a view of another class under the ID
        // throws ClassCastException at the assigning field.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // The message uses the resource entry name of the ID, so the failing view can be found
            // in the layout.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static AccountBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // false means parent only supplies layout parameters; attaching the view is left to the
        // caller.
        View view = inflater.inflate(R.layout.fragment_account, parent, false);
        // With no parent, the dialog layout's top-level layout params are not applied; the view is
        // attached wherever the update dialog is built.
        View upgradeView = inflater.inflate(R.layout.dialog_update, null, false);
        return new AccountBinding((LinearLayout) view, upgradeView);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
