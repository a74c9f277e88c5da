/*
 * Lists the current user's locally saved draft records. It inflates the shared record-list layout,
 * attaches a RecordSimpleAdapter, and observes a DAO query for the user; updates go to a
 * CallbackDispatcher, which receives this activity.
 */
package com.cyrenix.yfs;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyrenix.yfs.data.db.entity.RecordEntity;

import adapter.RecordSimpleAdapter;
import app.auth.SessionPrefs;
import app.callback.CallbackDispatcher;
import app.map.BaseActivity;
import app.ui.binding.RecordListBinding;
import listener.RecordActions;
import v2.MeasureRepository;

/**
 * 本地草稿：网络保存失败的测量记录，服务器可达时由 YFSService 上传
 */
public class DraftRecordActivity extends BaseActivity implements RecordActions {

    public RecordListBinding binding;
    public RecordSimpleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, and the root is then set as content on the next line, so layout
        // params come from setContentView.
        binding = new RecordListBinding(LayoutInflater.from(this).inflate(R.layout.activity_draft_record, null));
        setContentView(binding.root);
        initViews();
        setTitle("草稿");
        adapter = new RecordSimpleAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // observe ties the subscription to this activity's lifecycle, so updates stop once it is
        // destroyed.
        YFSApp.getRepository(MeasureRepository.class).database.getRemoteKeysDao()
                .observeById(SessionPrefs.getUserId()).observe(this, new CallbackDispatcher(2, this));
    }

    @Override
    public boolean isMapRequired() {
        return false;
    }

    @Override
    public boolean onRecordLongClick(RecordEntity record, boolean selectMode, int position) {
        return false;
    }
}
