/*
 * Shared by the draft list and the by-name search screens. The constructor looks its views up
 * itself with findViewById, so a layout without a search field or index list leaves that field
 * null instead of failing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.R;

/**
 * 草稿列表（activity_draft_record）与按名称查找（activity_record_by_name）的视图；
 * 没有的视图为 null
 */
public final class RecordListBinding {

    public final LinearLayout root;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyView;
    public final EditText searchInput;
    public final RecyclerView indexView;

    public RecordListBinding(View root) {
        // Throws ClassCastException if the inflated layout's root is not a LinearLayout.
        this.root = (LinearLayout) root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.searchInput = root.findViewById(R.id.et_search);
        this.indexView = root.findViewById(R.id.rv_index);
    }
}
