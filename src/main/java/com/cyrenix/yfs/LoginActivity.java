/*
 * Logs the user in with phone and password through the shared detail-form binding, whose label,
 * value and unit texts act as links to register, forgot password and the user agreement. A submit
 * click checks the phone, the password and the agreement box, then disables the button, shows a
 * loading dialog and sends the login request on the io scheduler. LoginCallback gets the result on
 * the main thread.
 */
package com.cyrenix.yfs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.auth.LoginCallback;
import app.device.MeasureFormatter;
import app.dialog.LoadingDialog;
import app.map.BaseActivity;
import app.ui.binding.DetailFormBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserRepository;

/**
 * 登录：手机号 + 密码，须勾选用户协议；可去注册、找回密码。
 * 服务器返回 401、本地没有用户、或在“我的”中点登录时打开。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public DetailFormBinding binding;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_login, null);
        setContentView(root);
        // DetailFormBinding is reused here: nameInput holds the password and the three texts below
        // serve as links.
        binding = DetailFormBinding.bind(root);
        initViews();
        setTitle("登录");
        binding.submitButton.setOnClickListener(this);
        binding.labelText.setOnClickListener(this);
        binding.valueText.setOnClickListener(this);
        binding.unitText.setOnClickListener(this);
    }

    /**
     * Built lazily on first use and then reused, so repeated logins show the same dialog instance.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "登录中...");
        }
        return loadingDialog;
    }

    @Override
    public void onClick(View v) {
        // Link clicks are handled first and return early, so only the submit button reaches the
        // validation below.
        if (v == binding.labelText) {
            startActivity(new Intent(this, RegisterActivity.class));
            return;
        }
        if (v == binding.valueText) {
            startActivity(new Intent(this, ForgotPwdActivity.class));
            return;
        }
        if (v == binding.unitText) {
            // 接受协议后勾选
            showProtocolDialog(view -> binding.checkBox.setChecked(true));
            return;
        }
        String phone = binding.phoneInput.getText().toString().trim();
        // Not trimmed, so leading or trailing spaces are sent as part of the password.
        String password = binding.nameInput.getText().toString();
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked last, so empty fields are reported before the agreement reminder.
        if (!binding.checkBox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled and the dialog shown before the request, so a second tap cannot start another
        // login while one is in flight.
        MeasureFormatter.disableButton(this, binding.submitButton);
        getLoadingDialog().show();
        YFSApp.getRepository(UserRepository.class).login(phone, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginCallback(this, binding.submitButton));
    }
}
