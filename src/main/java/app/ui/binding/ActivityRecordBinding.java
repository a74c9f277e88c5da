/*
 * Collects the record list screen's date filter, search button, refreshable list and selection bar
 * from an inflated layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrenix.yfs.R;

/**
 * 测量记录列表（activity_record）的视图
 */
public final class ActivityRecordBinding {

    public final LinearLayout root;
    public final TextView startDateText;
    public final TextView endDateText;
    public final Button searchButton;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout selectBar;
    public final CheckBox selectAllCheckBox;
    public final Button deleteButton;

    /**
     * Uses plain findViewById with no checks, so a missing ID leaves that field null and fails
     * only when the field is first used.
     */
    public ActivityRecordBinding(View root) {
        // The layout's top view must be a LinearLayout, or this cast throws ClassCastException.
        this.root = (LinearLayout) root;
        this.startDateText = root.findViewById(R.id.tv_start_date);
        this.endDateText = root.findViewById(R.id.tv_end_date);
        this.searchButton = root.findViewById(R.id.btn_search);
        this.refreshLayout = root.findViewById(R.id.swipe_refresh);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        // The selection bar, select-all box and delete button are separate fields, so whatever
        // shows or hides them controls these views directly.
        this.selectBar = root.findViewById(R.id.ll_select_bar);
        this.selectAllCheckBox = root.findViewById(R.id.cb_select_all);
        this.deleteButton = root.findViewById(R.id.btn_delete);
    }
}
