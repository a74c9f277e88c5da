package com.cyrenix.yfs.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.cyrenix.yfs.R;

import java.io.File;

import app.map.BaseActivity;
import app.map.ClickHandler;
import app.ui.binding.ClearCacheBinding;

/**
 * 清除缓存：显示缓存大小，点击清除后显示 0B。
 */
public class ClearCacheActivity extends BaseActivity {

    public ClearCacheBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_clear_cache, null);
        setContentView(root);
        binding = ClearCacheBinding.bind(root);
        initViews();
        setTitle("清除缓存");
        long size = sizeOf(getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += sizeOf(getExternalCacheDir());
        }
        ((TextView) binding.cacheSizeText).setText(Formatter.formatFileSize(this, size));
        binding.btnConfirm.setOnClickListener(new ClickHandler(0, this));
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
