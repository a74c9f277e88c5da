package com.cyrenix.yfs.ui.account.modify;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;

import com.cyrenix.yfs.R;

import app.auth.MultiActionClickListener;
import app.map.BaseActivity;
import app.map.ClickHandler;
import app.ui.binding.ModifyAddressBinding;

/**
 * 修改地址：可填入当前定位的地址
 */
public class ModifyAddressActivity extends BaseActivity {

    public ModifyAddressBinding binding;
    /** 最近一次定位，“使用当前位置”时填入它的地址 */
    public AMapLocation location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_modify_address, null);
        setContentView(root);
        binding = ModifyAddressBinding.bind(root);
        initViews();
        setTitle("修改地址");
        location = currentLocation;
        binding.btnLocation.setOnClickListener(new ClickHandler(1, this));
        binding.btnConfirm.setOnClickListener(new MultiActionClickListener(1, this));
    }

    @Override
    public void onLocationUpdate(AMapLocation location) {
        this.location = location;
    }
}
