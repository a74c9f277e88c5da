/*
 * Resets a forgotten password. A click on send code disables that button and requests an SMS code.
 * A click on submit checks the code and the matching passwords, then asks the server for the
 * reset. A 60-second CountDownTimer writes the remaining seconds into a LiveData that a
 * CallbackDispatcher observes, and onFinish restores the button and its text. Both server calls
 * run on the io scheduler and report back on the main thread through callback objects that are
 * given the button they disabled.
 */
package com.cyrenix.yfs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import app.auth.ForgotPwdSendCallback;
import app.auth.ResetPasswordCallback;
import app.callback.CallbackDispatcher;
import app.device.MeasureFormatter;
import app.map.BaseActivity;
import app.ui.binding.SmsCodeFormBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserRepository;

/**
 * 找回密码：短信验证码（60 秒倒计时）+ 新密码，成功后回到登录。
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    public SmsCodeFormBinding binding;
    /** 倒计时剩余秒数，按钮上显示 */
    public final MutableLiveData<Integer> seconds = new MutableLiveData<>();
    public CountDownTimer codeCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_forgot_pwd, null);
        setContentView(root);
        binding = SmsCodeFormBinding.bind(root);
        initViews();
        setTitle("找回密码");
        // 60 seconds in 1-second ticks; nothing here starts it, so whatever starts the countdown
        // must call start.
        codeCountDown = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 before dividing rounds up, so 59400 ms left shows 60 rather than 59.
                seconds.setValue((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables the send button and restores its original label once the countdown
                // ends.
                MeasureFormatter.enableButton(ForgotPwdActivity.this, binding.btnSendCode);
                binding.btnSendCode.setText(R.string.send_phone_code);
            }
        };
        // Each change to seconds is forwarded to the dispatcher only while this activity is at
        // least started.
        seconds.observe(this, new CallbackDispatcher(3, this));
        binding.btnSendCode.setOnClickListener(this);
        binding.btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancelled first so no tick or finish callback touches views after the activity is gone.
        codeCountDown.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The phone check comes before the branch, so both buttons need a phone number.
        String phone = binding.etPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        UserRepository repository = YFSApp.getRepository(UserRepository.class);
        if (v == binding.btnSendCode) {
            // Disabled before the request is sent so repeated taps cannot fire a second request;
            // ForgotPwdSendCallback receives the button to handle it afterwards.
            MeasureFormatter.disableButton(this, binding.btnSendCode);
            repository.sendSmsCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ForgotPwdSendCallback(this, binding.btnSendCode));
            return;
        }
        String code = binding.etCode.getText().toString().trim();
        // The password is not trimmed, so spaces count as characters and must match in the confirm
        // field.
        String password = binding.etPassword.getText().toString();
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(binding.etPasswordConfirm.getText().toString())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The submit button stays disabled until ResetPasswordCallback, which receives it, handles
        // the result.
        MeasureFormatter.disableButton(this, binding.btnSubmit);
        repository.forgotPassword(phone, code, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResetPasswordCallback(this, binding.btnSubmit));
    }
}
