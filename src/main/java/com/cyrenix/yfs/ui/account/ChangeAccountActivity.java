package com.cyrenix.yfs.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

import account.ChangeAccountClickListener;
import app.auth.SessionPrefs;
import app.map.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserFlowMapper;
import v2.UserRepository;

/**
 * 切换账号：列出本机登录过的账号，选中后切换并重启应用；也可登录其他账号。
 */
public class ChangeAccountActivity extends BaseActivity {

    public ListView userList;
    public final List<UserEntity> users = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        initViews();
        setTitle("切换账号");
        userList = findViewById(R.id.lv_users);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                UserEntity user = users.get(position);
                new AlertDialog.Builder(ChangeAccountActivity.this)
                        .setMessage("切换到账号 " + user.getNickName() + "？")
                        .setPositiveButton(R.string.dialog_ok, new ChangeAccountClickListener(ChangeAccountActivity.this, user.userId))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            }
        });
        findViewById(R.id.btn_login_other).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        Single.just(Boolean.TRUE).map(new UserFlowMapper(YFSApp.getRepository(UserRepository.class), 3))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showUsers((List<UserEntity>) list), e -> showUsers(new ArrayList<>()));
    }

    public void showUsers(List<UserEntity> list) {
        users.clear();
        List<String> names = new ArrayList<>();
        long current = SessionPrefs.getUserId();
        for (UserEntity user : list) {
            users.add(user);
            names.add(user.getNickName() + (user.userId != null && user.userId == current ? "（当前）" : ""));
        }
        userList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
