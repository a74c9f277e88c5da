/*
 * Shows result rows in a RecyclerView. onCreateViewHolder inflates list_item_test_result and
 * gathers its six child views into a MapButtonsBinding held by a ResultViewHolder, and
 * onBindViewHolder fills that binding from the ResultRowItem at each position. A row is either a
 * divider, which hides the content block, or a labelled value with an optional icon and a
 * background chosen from the label resource. Items reach the adapter through ListAdapter list
 * submission and are compared by DIFF_CALLBACK.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;
import com.bumptech.glide.Glide;

import app.measure.ResultRowItem;

import app.ui.binding.MapButtonsBinding;

public final class TestResultAdapter extends ListAdapter {

    /**
     * 简单的 Diff 实现，始终判定为不同
     */
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        // Because this returns false for every pair, DiffUtil matches no old row to a new one, so
        // each submitted list removes all old rows and inserts all new ones, rebinding every row.
        @Override
        public final boolean areItemsTheSame(Object oldObject, Object newObject) {
            ResultRowItem old = (ResultRowItem) oldObject;
            ResultRowItem newItem = (ResultRowItem) newObject;
            return false;
        }
        @Override
        public final boolean areContentsTheSame(Object oldObject, Object newObject) {
            ResultRowItem old = (ResultRowItem) oldObject;
            ResultRowItem newItem = (ResultRowItem) newObject;
            return false;
        }
    };

    public TestResultAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_test_result, parent, false);

        // 逐个查找子 View，缺失时报告对应的 ID
        int missingId = R.id.divider;
        View divider = ViewBindings.findChildViewById(view, R.id.divider);
        if (divider != null) {
            // missingId is set to each ID just before its lookup, so the exception below names the
            // first view that is absent; for example, a layout that lacks tv_name reports tv_name
            // even if later IDs are also missing.
            missingId = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(view, R.id.iv_icon);
            if (ivIcon != null) {
                missingId = R.id.rl_content;
                RelativeLayout rlContent = ViewBindings.findChildViewById(view, R.id.rl_content);
                if (rlContent != null) {
                    missingId = R.id.tv_name;
                    TextView tvName = ViewBindings.findChildViewById(view, R.id.tv_name);
                    if (tvName != null) {
                        missingId = R.id.tv_value;
                        TextView tvValue = ViewBindings.findChildViewById(view, R.id.tv_value);
                        if (tvValue != null) {
                            missingId = R.id.v_divider;
                            View vDivider = ViewBindings.findChildViewById(view, R.id.v_divider);
                            if (vDivider != null) {
                                // The inflated root must be a RelativeLayout, otherwise this cast
                                // throws ClassCastException.
                                RelativeLayout root = (RelativeLayout) view;
                                MapButtonsBinding binding = new MapButtonsBinding(root, divider, ivIcon, rlContent, tvName, tvValue, vDivider);
                                return new ResultViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResultViewHolder vh = (ResultViewHolder) holder;
        ResultRowItem item = (ResultRowItem) getItem(position);
        if (item == null) return;

        // 1. 处理分割线
        if (item.isDivider) {
            ((RelativeLayout) vh.binding.rlContent).setVisibility(View.GONE);
            vh.binding.vDivider.setVisibility(View.VISIBLE);
            return;
        }

        ((RelativeLayout) vh.binding.rlContent).setVisibility(View.VISIBLE);
        // Visibility is set both ways in each branch because holders are recycled: a holder that
        // last showed a divider must have its content shown again, and the reverse.
        vh.binding.vDivider.setVisibility(View.GONE);

        // 2. 背景色逻辑
        Integer bgColorRes = null;
        // Speed and time labels get bg_highlight, area and amount labels get bg_area_highlight,
        // and any other label leaves bgColorRes null.
        if (item.labelRes == R.string.test_result_speed || item.labelRes == R.string.test_result_time) {
            bgColorRes = R.color.bg_highlight;
        } else if (item.labelRes == R.string.test_result_area || item.labelRes == R.string.test_result_amount) {
            bgColorRes = R.color.bg_area_highlight;
        }

        // Passing 0 to setBackgroundResource removes the background, which clears any highlight a
        // recycled holder kept from an earlier row.
        if (bgColorRes != null) {
            ((RelativeLayout) vh.binding.rootView).setBackgroundResource(bgColorRes);
        } else {
            ((RelativeLayout) vh.binding.rootView).setBackgroundResource(0);
        }

        // 3. 基础文字绑定
        if (item.labelRes > 0) {
            ((TextView) vh.binding.tvName).setText(vh.itemView.getContext().getString(item.labelRes));
        }

        if (item.value != null) {
            // Formatting with %s turns any value type into its string form, e.g. an Integer 42
            // becomes "42".
            String finalStr = String.format("%s", item.value);
            ((TextView) vh.binding.tvValue).setText(finalStr);
        }

        // 4. 图标加载 (使用静态 Glide)
        if (item.iconRes > 0) {
            // Glide loads the drawable resource ID into the icon asynchronously while the view is
            // made visible at once; rows without a positive iconRes hide the icon instead.
            Glide.with(vh.itemView.getContext())
                    .load(item.iconRes)
                    .into(vh.binding.ivIcon);
            vh.binding.ivIcon.setVisibility(View.VISIBLE);
        } else {
            vh.binding.ivIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the binding so onBindViewHolder reaches child views directly; the binding's root
     * RelativeLayout becomes this holder's itemView.
     */
    public static final class ResultViewHolder extends RecyclerView.ViewHolder {
        public MapButtonsBinding binding;
        public ResultViewHolder(MapButtonsBinding itemBinding) {
            super((RelativeLayout) itemBinding.rootView);
            this.binding = itemBinding;
        }
    }
}
