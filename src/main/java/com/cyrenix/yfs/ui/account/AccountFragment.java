package com.cyrenix.yfs.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.receiver.ApkInstallReceiver;
import com.cyrenix.yfs.ui.ClearCacheActivity;

import account.AccountPreferenceFragment;
import account.AccountViewModel;
import account.UpgradeCallback;
import app.auth.SessionPrefs;
import app.callback.CallbackDispatcher;
import app.callback.TaskAdapter;
import app.map.BaseFragment;
import app.ui.binding.AccountBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserRepository;

/**
 * 我的：头像、昵称、等级，账号资料，会员中心、切换账号、清除缓存、检查更新、退出登录。
 * 未登录时在头像下提示登录。
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    public AccountBinding binding;
    public AccountViewModel viewModel;
    public AlertDialog upgradeDialog;
    public String upgradeLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AccountBinding.inflate(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        viewModel.userLiveData.observe(getViewLifecycleOwner(), new CallbackDispatcher(8, this));
        if (getChildFragmentManager().findFragmentById(R.id.fl_account_info) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_account_info, new AccountPreferenceFragment()).commit();
        }
        binding.header.setOnClickListener(this);
        binding.vipCenter.setOnClickListener(this);
        binding.changeAccount.setOnClickListener(this);
        binding.clearCache.setOnClickListener(this);
        binding.upgrade.setOnClickListener(this);
        binding.upgradeAction.setOnClickListener(this);
        binding.logout.setOnClickListener(this);
        // 未登录：界面显示后在头像下提示登录
        if (SessionPrefs.getUserId() <= 0) {
            binding.ivAvatar.post(() -> new TaskAdapter(7, this, binding.ivAvatar).onConfirm(null, DEFAULT_VALUE));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从修改资料的界面回来时刷新
        viewModel.loadUser();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.header) {
            if (SessionPrefs.getUserId() <= 0) {
                new TaskAdapter(7, this, binding.ivAvatar).onConfirm(null, DEFAULT_VALUE);
            }
        } else if (v == binding.vipCenter) {
            startActivity(new Intent(requireActivity(), VipCenterActivity.class));
        } else if (v == binding.changeAccount) {
            startActivity(new Intent(requireActivity(), ChangeAccountActivity.class));
        } else if (v == binding.clearCache) {
            startActivity(new Intent(requireActivity(), ClearCacheActivity.class));
        } else if (v == binding.upgrade) {
            checkUpgrade();
        } else if (v == binding.upgradeAction) {
            // 系统下载管理器下载，完成后由 ApkInstallReceiver 安装
            ApkInstallReceiver.download(requireActivity(), upgradeLink);
            upgradeDialog.cancel();
        } else if (v == binding.logout) {
            logout();
        }
    }

    /** 检查更新：对话框中显示结果，有新版本时可下载 */
    public void checkUpgrade() {
        if (upgradeDialog == null) {
            upgradeDialog = new AlertDialog.Builder(requireActivity()).setView(binding.upgradeRoot).create();
        }
        binding.upgradeTitle.setText("检查更新");
        binding.upgradeAction.setVisibility(View.GONE);
        upgradeDialog.show();
        YFSApp.getRepository(UserRepository.class).fetchUpgradeInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpgradeCallback(this));
    }

    public void logout() {
        YFSApp.getRepository(UserRepository.class).logout()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    Toast.makeText(requireActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }, e -> Toast.makeText(requireActivity(), "退出登录失败", Toast.LENGTH_SHORT).show());
    }
}
