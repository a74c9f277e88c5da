/*
 * Handles one page of day-grouped records for RecordActivity. Whether this is the first page is
 * read from activity.isRefreshing before done() clears it; a first page empties the list, and the
 * page's groups are then appended. The adapter receives the list together with an end flag. done()
 * resets the refresh and loading flags, the spinner and loadingData on every response, and on
 * every failure that was not a cancel.
 */
package app.auth;

import android.widget.Toast;

import com.cyrenix.yfs.RecordActivity;
import com.cyrenix.yfs.data.dto.BaseResponse;
import com.cyrenix.yfs.data.dto.RecordGroupResponse;

import app.device.RecordSerializer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一页按日分组的记录：第一页替换列表，之后的页接在后面；失败时提示服务器的说明
 */
public final class RecordPageCallback implements Callback<RecordGroupResponse> {
    public final RecordActivity activity;

    public RecordPageCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<RecordGroupResponse> call, Response<RecordGroupResponse> response) {
        RecordActivity activity = this.activity;
        // This must be read before done(), which sets isRefreshing to false.
        boolean firstPage = activity.isRefreshing;
        done(activity);
        RecordGroupResponse body = response.body();
        if (firstPage) {
            activity.groups.clear();
        }
        if (response.isSuccessful() && body != null) {
            activity.maxPage = body.getTotalPage();
            if (body.getData() != null) {
                activity.groups.addAll(body.getData());
            }
            activity.adapter.setGroups(activity.groups, body.isEndOfPage());
            return;
        }
        // On an error response the list keeps what it already holds, and it is marked as ended.
        activity.adapter.setGroups(activity.groups, true);
        String message = "加载失败：" + response.code();
        try {
            // If the error body is missing or is not a BaseResponse, the exception is swallowed
            // and the message stays as the status-code text, for example 加载失败：500.
            message = RecordSerializer.gson.fromJson(response.errorBody().charStream(), BaseResponse.class).desc;
        } catch (Exception e) {
            // keep the status code
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<RecordGroupResponse> call, Throwable t) {
        // A cancelled call leaves the flags and the spinner untouched and shows no toast.
        if (call.isCanceled()) {
            return;
        }
        done(activity);
        Toast.makeText(activity, "加载失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private static void done(RecordActivity activity) {
        activity.isRefreshing = false;
        activity.isLoading = false;
        activity.binding.refreshLayout.setRefreshing(false);
        activity.loadingData.setValue(false);
    }
}
