/*
 * Finds the nickname input and confirm button of the nickname screen and keeps them, with the
 * root, in final fields. bind throws before building the object if either view is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 修改昵称界面 activity_modify_nick_name
 */
public final class ModifyNickNameBinding {

    public final View root;
    /**
     * Plain View rather than a text field type, so callers cast before reading the nickname.
     */
    public final View etNickName;

    public final Button btnConfirm;

    public ModifyNickNameBinding(View root, View etNickName, Button btnConfirm) {
        this.root = root;
        this.etNickName = etNickName;
        this.btnConfirm = btnConfirm;
    }

    public static ModifyNickNameBinding bind(View view) {
        View etNickName = ViewBindings.findChildViewById(view, R.id.et_nick_name);
        Button btnConfirm = ViewBindings.findChildViewById(view, R.id.btn_confirm);
        // Both lookups run before the check, so a missing view is reported only after every id has
        // been searched.
        if (etNickName == null || btnConfirm == null) {
            throw new NullPointerException("Missing required view in " + view.getResources().getResourceName(R.layout.activity_modify_nick_name));
        }
        return new ModifyNickNameBinding(view, etNickName, btnConfirm);
    }
}
