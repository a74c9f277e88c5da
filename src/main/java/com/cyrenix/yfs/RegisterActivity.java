/*
 * Registers a new account with phone, SMS code and password. Send code sets counting to true, and
 * a CallbackDispatcher reacts to that change. On success the 60-second timer starts and writes the
 * remaining seconds onto the button; onFinish, or a failed send, sets counting back to false.
 * Submit checks the code and the matching passwords, then registers and closes the screen on
 * success or re-enables the button on failure. Both requests run on the io scheduler and reply on
 * the main thread.
 */
package com.cyrenix.yfs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import app.callback.CallbackDispatcher;
import app.device.MeasureFormatter;
import app.map.BaseActivity;
import app.ui.binding.SmsCodeFormBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserRepository;

/**
 * 注册：手机号、短信验证码（60 秒倒计时）、密码；成功后回到登录。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public SmsCodeFormBinding binding;
    /** true：验证码倒计时中，发送按钮不可点 */
    public final MutableLiveData<Boolean> counting = new MutableLiveData<>();
    public CountDownTimer codeCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_register, null);
        setContentView(root);
        binding = SmsCodeFormBinding.bind(root);
        initViews();
        setTitle("注册");
        // Created but not started here; it starts only after a successful send.
        codeCountDown = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up, so 59400 ms left shows "60 秒".
                binding.btnSendCode.setText(String.format("%d 秒", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // The end of the countdown is only signalled through counting; this callback
                // itself changes no views.
                counting.setValue(false);
            }
        };
        // Changes to counting are handled by the dispatcher while this activity is at least
        // started.
        counting.observe(this, new CallbackDispatcher(5, this));
        binding.btnSendCode.setOnClickListener(this);
        binding.btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancelled so that no tick writes to the button after the activity is destroyed.
        codeCountDown.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String phone = binding.etPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        UserRepository repository = YFSApp.getRepository(UserRepository.class);
        if (v == binding.btnSendCode) {
            // Set before the request so the counting state is in place while the send is pending.
            counting.setValue(true);
            repository.sendSmsCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(body -> {
                        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the send, not when
                        // the button is clicked.
                        codeCountDown.start();
                    }, e -> {
                        Log.w("RegisterActivity", "请求失败", e);
                        Toast.makeText(this, "验证码发送失败", Toast.LENGTH_LONG).show();
                        // A failed send clears counting so the user can try again at once, without
                        // waiting 60 seconds.
                        counting.setValue(false);
                    });
            return;
        }
        String code = binding.etCode.getText().toString().trim();
        String password = binding.etPassword.getText().toString();
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirm field is compared untrimmed, the same as the password.
        if (!password.equals(binding.etPasswordConfirm.getText().toString())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        MeasureFormatter.disableButton(this, binding.btnSubmit);
        // The argument order here is phone, password, code, unlike forgotPassword, which takes
        // phone, code, password.
        repository.register(phone, password, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(desc -> {
                    Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                    // finish returns to the previous screen in the back stack; the submit button
                    // is left disabled because the screen closes.
                    finish();
                }, e -> {
                    Log.w("RegisterActivity", "注册失败", e);
                    Toast.makeText(this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                    // Only failure re-enables submit, so a second tap is possible after a failed
                    // attempt but not while a request is pending.
                    MeasureFormatter.enableButton(this, binding.btnSubmit);
                });
    }
}
