/*
 * Scrolls the record-by-name screen to the first title row whose text equals the tapped string,
 * ignoring case. The holder's host is unwrapped to the RecordByNameActivity, its remarkItems are
 * searched for a matching title, and the activity's RecyclerView is scrolled toward that row.
 * Without a match, the target is position 0.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.ui.record.RecordByNameActivity;

import java.util.List;

import no.nordicsemi.android.ble.n;

public final class StringItemClickListener implements View.OnClickListener {
    public final StringListAdapter.StringHolder holder;
    public final String text;

    public StringItemClickListener(StringListAdapter.StringHolder stringHolder, String text) {
        this.holder = stringHolder;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        StringListAdapter.StringHost stringHost = this.holder.host;
        String text = this.text;
        // The host must be an n whose target is a RecordByNameActivity, or these casts throw.
        n wrapper = (n) stringHost;
        RecordByNameActivity recordByNameActivity = (RecordByNameActivity) wrapper.target;
        RecyclerView recyclerView = (RecyclerView) recordByNameActivity.binding.recyclerView;
        List<RecordRemarkAdapter.RemarkItem> list = recordByNameActivity.remarkItems;
        // Position of the title row matching the tapped text, or the top if none matches
        int position = 0;
        // An empty or null list skips the search and keeps position 0. Only the first matching
        // title counts; later duplicates are ignored.
        if (list != null && list.size() > 0) {
            int size = recordByNameActivity.remarkItems.size();
            for (int index = 0; index < size; index++) {
                RecordRemarkAdapter.RemarkItem remarkItem = recordByNameActivity.remarkItems.get(index);
                if (remarkItem.isTitle && remarkItem.text.equalsIgnoreCase(text)) {
                    position = index;
                    break;
                }
            }
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager gets no scrolling at all.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // An off-screen target uses smoothScrollToPosition. A visible one is scrolled by its
            // view's top offset so it lands at the top of the list. For example, with item 10
            // first visible and target 13, child 3 is read, and a top of 240 px scrolls 240 px.
            if (position < findFirstVisibleItemPosition || position > findLastVisibleItemPosition) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.smoothScrollBy(0, recyclerView.getChildAt(position - findFirstVisibleItemPosition).getTop());
            }
        }
    }
}
