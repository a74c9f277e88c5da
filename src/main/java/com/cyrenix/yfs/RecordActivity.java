/*
 * Shows the user's measure records grouped by day and loaded page by page from the server.
 * reloadRecords cancels any in-flight call, resets to page 1 and enqueues a new request that
 * RecordPageCallback handles. A scroll listener, a refresh listener and several header click
 * listeners share this activity's public state: the paging fields, the date and visibility
 * filters, and the groups list. A long press turns on selection mode with a visible select bar,
 * and resetSelection or a back press turns it off. The draft count from the local DAO is observed
 * to update the options menu.
 */
package com.cyrenix.yfs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordGroupEntity;
import com.cyrenix.yfs.data.dto.RecordGroupResponse;
import com.cyrenix.yfs.ui.record.RecordByNameActivity;

import java.util.ArrayList;

import adapter.RecordListAdapter;
import app.auth.DateOrDeleteClickListener;
import app.auth.RecordDateCallbacks;
import app.auth.RecordHeaderClickListener;
import app.auth.RecordListCallbacks;
import app.auth.RecordPageCallback;
import app.auth.RecordScrollListener;
import app.auth.SessionPrefs;
import app.map.BaseActivity;
import app.network.ApiClient;
import app.ui.binding.ActivityRecordBinding;
import listener.RecordActions;
import retrofit2.Call;
import v2.MeasureRepository;

/**
 * 测量记录：按日分组，可按日期范围筛选、分页加载、下拉刷新、长按多选删除
 */
public class RecordActivity extends BaseActivity implements RecordActions {

    public ActivityRecordBinding binding;
    public RecordListAdapter adapter;
    public Menu optionsMenu;
    /** "yyyy-MM-dd HH:mm:ss"，null 表示不限 */
    public String startDate;
    public String endDate;
    /** 只看显示（true）或隐藏（false）的记录，null 为全部 */
    public Boolean draftOnly;
    public boolean isRefreshing;
    public boolean isLoading;
    /** 选择（删除）模式 */
    public boolean isDeleting;
    /**
     * Pages are 1-based; reloadRecords sets this back to 1.
     */
    public int currentPage = 1;
    public int maxPage = 1;
    public int pageSize = 10;
    /**
     * Kept so a new reload can cancel the previous request before it completes.
     */
    public Call<RecordGroupResponse> pendingCall;
    public ApiClient.ApiService apiService;
    /** 已加载的各页分组 */
    public final ArrayList<RecordGroupEntity> groups = new ArrayList<>();
    /** 正在加载 */
    public final MutableLiveData<Boolean> loadingData = new MutableLiveData<>(false);
    /** 本地草稿条数 */
    public LiveData draftCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ActivityRecordBinding(LayoutInflater.from(this).inflate(R.layout.activity_record, null));
        setContentView(binding.root);
        initViews();
        setTitle("测量记录");
        apiService = ApiClient.getService();
        adapter = new RecordListAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // Paging on scroll is driven from the listener, which reads the loading and page fields of
        // this activity.
        binding.recyclerView.addOnScrollListener(new RecordScrollListener(this));
        RecordListCallbacks callbacks = new RecordListCallbacks(this);
        binding.refreshLayout.setOnRefreshListener(callbacks);
        binding.startDateText.setOnClickListener(new DateOrDeleteClickListener(this, 0));
        binding.endDateText.setOnClickListener(new RecordHeaderClickListener(this, 1));
        binding.selectAllCheckBox.setOnClickListener(new RecordHeaderClickListener(this, 0));
        binding.deleteButton.setOnClickListener(new DateOrDeleteClickListener(this, 1));
        binding.searchButton.setOnClickListener(v -> startActivity(new Intent(this, RecordByNameActivity.class)));
        loadingData.observe(this, new RecordDateCallbacks(this));
        MeasureRepository repository = YFSApp.getRepository(MeasureRepository.class);
        // The count comes from a local DAO query for the current user id and needs no network
        // access.
        draftCount = repository.database.getRemoteKeysDao().observeByUser(SessionPrefs.getUserId());
        draftCount.observe(this, callbacks);
        // The first page is requested as soon as the views and observers are ready.
        reloadRecords();
    }

    @Override
    public boolean isMapRequired() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);
        optionsMenu = menu;
        // The menu is created after onCreate, so the current count is replayed here for the new
        // menu; before the first query result it may be null.
        new RecordListCallbacks(this).onChanged(draftCount.getValue());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.by_draft) {
            startActivity(new Intent(this, DraftRecordActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 从第一页重新加载
     */
    public final void reloadRecords() {
        // Cancelling stops an older response from arriving after the paging state has been reset.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        isRefreshing = true;
        // isLoading is cleared so a page load that was under way does not keep the scroll listener
        // from loading again.
        isLoading = false;
        currentPage = 1;
        binding.refreshLayout.setRefreshing(true);
        loadingData.setValue(true);
        // Maps the filter to the query value: null sends no filter, true sends "1" and false sends
        // "0".
        String visible = draftOnly == null ? null : draftOnly ? "1" : "0";
        // The date bounds are passed as stored, and null leaves that side of the range open.
        pendingCall = apiService.getMeasureGroups(visible, null, startDate, endDate, null, currentPage, pageSize);
        pendingCall.enqueue(new RecordPageCallback(this));
    }

    /**
     * 退出选择模式，取消全部勾选
     */
    public final void resetSelection() {
        isDeleting = false;
        adapter.selectMode = false;
        // items can be null before any data has arrived, so unchecking is skipped then.
        if (adapter.items != null) {
            adapter.setAllChecked(false);
        }
        binding.selectAllCheckBox.setChecked(false);
        binding.selectBar.setVisibility(View.GONE);
        // Re-enables the delete button, which may have been disabled during an earlier delete.
        binding.deleteButton.setEnabled(true);
    }

    @Override
    public boolean onRecordLongClick(RecordEntity record, boolean selectMode, int position) {
        // Already selecting: returning false leaves the long press unhandled and changes nothing.
        if (selectMode) {
            return false;
        }
        isDeleting = true;
        adapter.selectMode = true;
        // The long-pressed record becomes the first checked one, and a full refresh redraws every
        // row with its checkbox.
        record.isChecked = true;
        adapter.notifyDataSetChanged();
        binding.selectBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and only closes the screen when no selection is active.
        if (isDeleting) {
            resetSelection();
        } else {
            super.onBackPressed();
        }
    }
}
