/*
 * Finds the avatar screen's image view, pick button and save button inside an inflated layout and
 * keeps them together. The static bind is the entry point and throws if any view is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 修改头像界面 activity_modify_avatar
 */
public final class ModifyAvatarBinding {

    public final View root;

    public final ImageView ivAvatar;

    public final Button btnPick;

    public final Button btnSave;

    public ModifyAvatarBinding(View root, ImageView ivAvatar, Button btnPick, Button btnSave) {
        this.root = root;
        this.ivAvatar = ivAvatar;
        this.btnPick = btnPick;
        this.btnSave = btnSave;
    }

    public static ModifyAvatarBinding bind(View view) {
        ImageView avatar = ViewBindings.findChildViewById(view, R.id.iv_avatar);
        Button pick = ViewBindings.findChildViewById(view, R.id.btn_pick);
        Button save = ViewBindings.findChildViewById(view, R.id.btn_save);
        // One null check covers all three lookups, so the message cannot say which id was missing.
        if (avatar == null || pick == null || save == null) {
            throw new NullPointerException("Missing required view in activity_modify_avatar");
        }
        // The root is the view passed to bind itself; it is not looked up.
        return new ModifyAvatarBinding(view, avatar, pick, save);
    }
}
