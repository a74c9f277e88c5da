/*
 * Screen that lists measure records grouped under letter titles, with a side index of those
 * letters. Each edit in the search box reruns the repository query, and each result replaces both
 * lists together. remarkItems holds the latest full result, title rows included.
 */
package com.cyrenix.yfs.ui.record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;

import java.util.ArrayList;
import java.util.List;

import adapter.RecordRemarkAdapter;
import adapter.StringListAdapter;
import app.map.BaseActivity;
import app.ui.binding.RecordListBinding;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import no.nordicsemi.android.ble.n;
import v2.MeasureRepository;

/**
 * 按名称查找记录：按名称首字母分组，右侧索引跳到分组，点一条打开详情
 */
public class RecordByNameActivity extends BaseActivity implements RecordRemarkAdapter.RemarkHost {

    public RecordListBinding binding;
    public RecordRemarkAdapter adapter;
    public StringListAdapter indexAdapter;
    public List<RecordRemarkAdapter.RemarkItem> remarkItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new RecordListBinding(LayoutInflater.from(this).inflate(R.layout.activity_record_by_name, null));
        setContentView(binding.root);
        initViews();
        setTitle("按名称查找");
        adapter = new RecordRemarkAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        indexAdapter = new StringListAdapter(new n(0, this));
        binding.indexView.setLayoutManager(new LinearLayoutManager(this));
        binding.indexView.setAdapter(indexAdapter);
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, deletions included. Clearing the box therefore
                // reruns the query with an empty string, not null.
                search(s.toString());
            }
        });
        // Initial load with a null query, made before the user types anything.
        search(null);
    }

    @Override
    public boolean isMapRequired() {
        return false;
    }

    /**
     * 取名称以 query 开头（或拼音、首字母以它开头）的记录，按首字母分组
     */
    public final void search(String query) {
        // The query runs on the io scheduler and its result is handled on the main thread, where
        // the adapters may be touched. An error shows a toast with its message and leaves both
        // lists as they were.
        YFSApp.getRepository(MeasureRepository.class).searchByName(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    remarkItems = items;
                    // The adapter gets its own copy, so later changes to remarkItems do not reach
                    // the list it shows.
                    adapter.submitList(new ArrayList<>(remarkItems));
                    List<String> letters = new ArrayList<>();
                    for (RecordRemarkAdapter.RemarkItem item : remarkItems) {
                        // Only title rows feed the index, upper-cased and in result order: titles
                        // "a" and "b" give the entries "A" and "B".
                        if (item.isTitle) {
                            letters.add(item.text.toUpperCase());
                        }
                    }
                    indexAdapter.submitList(letters);
                }, error -> Toast.makeText(this, "查找失败：" + error.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
