/*
 * Binds a login form. bind looks up eight child views by ID and throws if any of them is missing;
 * otherwise it wraps them in a holder whose public final fields callers read. The constructor only
 * copies references, so an instance built by bind has no null fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 详细表单绑定类
 * 用于绑定包含详细信息的表单界面UI组件
 */
public final class DetailFormBinding {

    public final Button submitButton;

    public final CheckBox checkBox;

    public final EditText nameInput;

    public final EditText phoneInput;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView unitText;

    public final TextView hintText;

    public DetailFormBinding(LinearLayout rootView, Button submitButton, CheckBox checkBox, EditText nameInput, EditText phoneInput, TextView labelText, TextView valueText, TextView unitText, TextView hintText) {
        this.submitButton = submitButton;
        this.checkBox = checkBox;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.labelText = labelText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.hintText = hintText;
    }

    /**
     * 绑定登录界面 activity_login
     */
    public static DetailFormBinding bind(View view) {
        Button submit = ViewBindings.findChildViewById(view, R.id.btn_login);
        CheckBox agreement = ViewBindings.findChildViewById(view, R.id.cb_agreement);
        EditText password = ViewBindings.findChildViewById(view, R.id.et_password);
        EditText phone = ViewBindings.findChildViewById(view, R.id.et_phone);
        TextView register = ViewBindings.findChildViewById(view, R.id.tv_register);
        TextView forgotPwd = ViewBindings.findChildViewById(view, R.id.tv_forgot_pwd);
        TextView agreementText = ViewBindings.findChildViewById(view, R.id.tv_agreement);
        TextView hint = ViewBindings.findChildViewById(view, R.id.tv_hint);
        // All eight lookups run before this check. The message names the activity_login layout
        // rather than the missing ID, so it does not say which view was absent.
        if (submit == null || agreement == null || password == null || phone == null || register == null
                || forgotPwd == null || agreementText == null || hint == null) {
            throw new NullPointerException("Missing required view in: " + view.getResources().getResourceName(R.layout.activity_login));
        }
        // Views land on differently named fields: et_password fills nameInput, tv_register fills
        // labelText, tv_forgot_pwd fills valueText and tv_agreement fills unitText. The cast
        // requires the root to be a LinearLayout.
        return new DetailFormBinding((LinearLayout) view, submit, agreement, password, phone, register, forgotPwd, agreementText, hint);
    }
}
