/*
 * Loads the next page of measurement groups when the record list is scrolled to its last item. It
 * does nothing while RecordActivity is refreshing, loading or deleting. Otherwise it advances
 * currentPage and, while the page is within maxPage, cancels any pending call and queues a new one
 * with the current filters. The response goes to RecordPageCallback.
 */
package app.auth;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiClient;
import com.cyrenix.yfs.RecordActivity;

public final class RecordScrollListener extends RecyclerView.OnScrollListener {
    public final RecordActivity activity;

    public RecordScrollListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int positionInt = layoutManager.findLastVisibleItemPosition();
        if (positionInt == layoutManager.getItemCount() - 1) {
            RecordActivity recordActivity = this.activity;
            if (recordActivity.isRefreshing || recordActivity.isLoading || recordActivity.isDeleting) {
                return;
            }
            // The page is advanced before the bound check. For example, with maxPage 3,
            // currentPage 3 becomes 4 and no request is sent.
            recordActivity.currentPage = recordActivity.currentPage + 1;
            if (recordActivity.currentPage <= recordActivity.maxPage) {
                if (recordActivity.pendingCall != null) {
                    recordActivity.pendingCall.cancel();
                }
                // isLoading is set before the call is queued, so further scroll events return
                // early until it is cleared.
                recordActivity.isRefreshing = false;
                recordActivity.isLoading = true;
                ApiClient.ApiService apiService = recordActivity.apiService;
                Boolean bool = recordActivity.draftOnly;
                // draftOnly becomes the query value: null sends no draft filter, true sends "1"
                // and false sends "0".
                String draft = bool == null ? null : bool ? "1" : "0";
                recordActivity.pendingCall = apiService.getMeasureGroups(draft, null, recordActivity.startDate, recordActivity.endDate, null, recordActivity.currentPage, recordActivity.pageSize);
                recordActivity.pendingCall.enqueue(new RecordPageCallback(recordActivity));
            }
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
