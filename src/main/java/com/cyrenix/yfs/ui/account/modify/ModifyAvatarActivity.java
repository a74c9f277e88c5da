package com.cyrenix.yfs.ui.account.modify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;

import account.AccountViewModel;
import app.callback.CallbackDispatcher;
import app.map.BaseActivity;
import app.ui.binding.ModifyAvatarBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserFlowMapper;
import v2.UserRepository;

/**
 * 修改头像：从相册选一张图片，上传后保存为头像
 */
public class ModifyAvatarActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public static final int PICK_IMAGE = 100;

    public ModifyAvatarBinding binding;
    public AccountViewModel viewModel;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_modify_avatar, null);
        setContentView(root);
        binding = ModifyAvatarBinding.bind(root);
        initViews();
        setTitle("修改头像");
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        viewModel.userLiveData.observe(this, new CallbackDispatcher(11, this));
        binding.btnPick.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnPick) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            return;
        }
        if (imageUri == null) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        v.setEnabled(false);
        UserRepository repository = YFSApp.getRepository(UserRepository.class);
        // 头像按 256 像素取图，UserFlowMapper 的默认步骤把它存成 PNG 上传，再保存为用户头像
        Single.just(Glide.with(this).asBitmap().load(imageUri).centerCrop().submit(256, 256))
                .flatMap(new UserFlowMapper(repository, 7))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(desc -> {
                    Toast.makeText(this, (String) desc, Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    finish();
                }, e -> {
                    Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            Glide.with(this).load(imageUri).centerCrop().into(binding.ivAvatar);
        }
    }
}
