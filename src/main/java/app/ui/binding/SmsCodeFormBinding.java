/*
 * Binds the shared phone and SMS-code form used by both the register and the forgot-password
 * screens. bind looks up all six views inside an inflated layout, and only when every one is found
 * does it build an object whose final fields the screens then use for input and click handling.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 注册（activity_register）、找回密码（activity_forgot_pwd）：手机号、短信验证码及发送按钮、密码与确认密码、提交
 */
public final class SmsCodeFormBinding {

    public final View root;
    public final EditText etPhone;
    public final EditText etCode;
    public final Button btnSendCode;
    public final EditText etPassword;
    public final EditText etPasswordConfirm;
    public final Button btnSubmit;

    /**
     * Only assigns; it does no lookup or null check, so a caller bypassing bind must supply every
     * view itself.
     */
    public SmsCodeFormBinding(View root, EditText etPhone, EditText etCode, Button btnSendCode, EditText etPassword,
                              EditText etPasswordConfirm, Button btnSubmit) {
        this.root = root;
        this.etPhone = etPhone;
        this.etCode = etCode;
        this.btnSendCode = btnSendCode;
        this.etPassword = etPassword;
        this.etPasswordConfirm = etPasswordConfirm;
        this.btnSubmit = btnSubmit;
    }

    /**
     * Each id is searched below the given view; findChildViewById returns null when an id is
     * absent, which the check below catches.
     */
    public static SmsCodeFormBinding bind(View view) {
        EditText phone = ViewBindings.findChildViewById(view, R.id.et_phone);
        EditText code = ViewBindings.findChildViewById(view, R.id.et_code);
        Button sendCode = ViewBindings.findChildViewById(view, R.id.btn_send_code);
        EditText password = ViewBindings.findChildViewById(view, R.id.et_password);
        EditText confirm = ViewBindings.findChildViewById(view, R.id.et_password_confirm);
        Button submit = ViewBindings.findChildViewById(view, R.id.btn_submit);
        // The message names no layout because the same form serves two layouts, and a single check
        // cannot tell which one it came from.
        if (phone == null || code == null || sendCode == null || password == null || confirm == null || submit == null) {
            throw new NullPointerException("Missing required view in form layout");
        }
        return new SmsCodeFormBinding(view, phone, code, sendCode, password, confirm, submit);
    }
}
