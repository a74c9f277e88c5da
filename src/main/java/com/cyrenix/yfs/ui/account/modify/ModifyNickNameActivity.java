package com.cyrenix.yfs.ui.account.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;

import account.AccountViewModel;
import app.callback.CallbackDispatcher;
import app.map.BaseActivity;
import app.ui.binding.ModifyNickNameBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserRepository;

/**
 * 修改昵称
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {

    public ModifyNickNameBinding binding;
    public AccountViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_modify_nick_name, null);
        setContentView(root);
        binding = ModifyNickNameBinding.bind(root);
        initViews();
        setTitle("修改昵称");
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        viewModel.userLiveData.observe(this, new CallbackDispatcher(12, this));
        binding.btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String nickName = ((EditText) binding.etNickName).getText().toString().trim();
        if (nickName.isEmpty()) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        v.setEnabled(false);
        YFSApp.getRepository(UserRepository.class).updateProfile(null, nickName, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(desc -> {
                    Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    finish();
                }, e -> v.setEnabled(true));
    }
}
