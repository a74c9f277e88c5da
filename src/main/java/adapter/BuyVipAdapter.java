/*
 * Lists VIP purchase records. onCreateViewHolder inflates the record layout, requires all seven
 * text views, and wraps them in a VipLogBinding held by a VipLogViewHolder. onBindViewHolder
 * writes the price, begin and end times, state name and type name of the BuyVipEntity at the
 * position into those views. The two label views are looked up and passed to the binding, but the
 * bind step never writes them.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.VipLogBinding;
import bits.ByteUtils;
import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.BuyVipEntity;
import holder.VipLogViewHolder;

public final class BuyVipAdapter extends ListAdapter {
    public BuyVipAdapter() {
        // Both callbacks return false for every pair, so DiffUtil treats each submitted list as
        // entirely new. Every old row is removed and every new one inserted, and no row is matched
        // or updated in place.
        super(new DiffUtil.ItemCallback() {
            // 覆写两个方法
            @Override
            public final boolean areItemsTheSame(Object oldItem, Object newItem) {
                return false;
            }

            public final boolean areContentsTheSame(Object oldItem, Object newItem) {
                return false;
            }
        });
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VipLogViewHolder holder = (VipLogViewHolder) viewHolder;

        BuyVipEntity entity = (BuyVipEntity) this.getItem(position);
        // A null entity leaves the recycled row showing its previous record.
        if (entity != null) {
            // The price is printed with two decimals followed by a fixed suffix; for example, 12.5
            // gives 12.50 plus the suffix.
            holder.binding.tvAmount.setText(String.format("%1.2f元", entity.price));
            // Both times use the same yyyy-MM-dd HH:mm pattern and differ only in which entity
            // field supplies the value.
            holder.binding.tvExpireTime.setText(ByteUtils.formatDate(entity.endTime, "yyyy-MM-dd HH:mm"));
            ((TextView) holder.binding.tvOpenTime).setText(ByteUtils.formatDate(entity.beginTime, "yyyy-MM-dd HH:mm"));
            ((TextView) holder.binding.tvStatus).setText(entity.buildStateName());
            ((TextView) holder.binding.tvVipType).setText(entity.buildTypeName());
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vip_log, parent, false);
        View rootView = view;
        // Each lookup first sets missingId to the id it is about to search, so the exception at
        // the end names the first view the layout lacks. For example, a layout without tv_status
        // fails with that id's resource name even though the five earlier views were found.
        int missingId = R.id.tv_amount;
        TextView tvAmount = ViewBindings.findChildViewById(rootView, R.id.tv_amount);
        if (tvAmount != null) {
            missingId = R.id.tv_expire_time;
            TextView tvExpireTime = ViewBindings.findChildViewById(rootView, R.id.tv_expire_time);
            if (tvExpireTime != null) {
                missingId = R.id.tv_expire_time_label;
                TextView tvExpireTimeLabel = ViewBindings.findChildViewById(rootView, R.id.tv_expire_time_label);
                if (tvExpireTimeLabel != null) {
                    missingId = R.id.tv_open_time;
                    TextView tvOpenTime = ViewBindings.findChildViewById(rootView, R.id.tv_open_time);
                    if (tvOpenTime != null) {
                        missingId = R.id.tv_open_time_label;
                        TextView tvOpenTimeLabel = ViewBindings.findChildViewById(rootView, R.id.tv_open_time_label);
                        if (tvOpenTimeLabel != null) {
                            missingId = R.id.tv_status;
                            TextView tvStatus = ViewBindings.findChildViewById(rootView, R.id.tv_status);
                            if (tvStatus != null) {
                                missingId = R.id.tv_vip_type;
                                TextView tvVipType = ViewBindings.findChildViewById(rootView, R.id.tv_vip_type);
                                if (tvVipType != null) {
                                    VipLogBinding binding = new VipLogBinding((RelativeLayout) view, tvAmount, tvExpireTime, tvExpireTimeLabel, tvOpenTime, tvOpenTimeLabel, tvStatus, tvVipType);
                                    return new VipLogViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. The failure is reported as a
        // NullPointerException with the full resource name appended.
        String message = "Missing required view with ID: ";
        message = message.concat(rootView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
