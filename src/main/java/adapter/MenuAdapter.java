/*
 * Renders a menu list from MenuItem2 entries. Each row shows an optional icon, a title and a
 * subtitle, takes the item's id as its view id, and forwards clicks to the item's listener. The
 * shared diffCallback matches rows by icon resource and compares the remaining fields to decide
 * whether a matched row must be rebound. onCreateViewHolder checks the row layout's five child
 * views before wrapping them in a SettingsBinding held by a MenuViewHolder.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.SettingsBinding;
import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;
import com.bumptech.glide.Glide;

public final class MenuAdapter extends ListAdapter {
    /**
     * Shared by every MenuAdapter instance, so these matching rules apply to all menu lists.
     */
    public static final DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback() {
        public final boolean areItemsTheSame(Object oldObject, Object newObject) {
            MenuItem2 oldItem = (MenuItem2) oldObject;
            MenuItem2 newItem = (MenuItem2) newObject;
            // Rows are matched on icon resource alone, so two items with the same iconRes count as
            // the same row; for example, two items that both have iconRes 0.
            return oldItem.iconRes == newItem.iconRes;
        }

        public final boolean areContentsTheSame(Object oldObject, Object newObject) {
            // Listeners are compared by reference, so passing a new listener object for an
            // otherwise unchanged item still forces a rebind.
            MenuItem2 oldItem = (MenuItem2) oldObject;
            MenuItem2 newItem = (MenuItem2) newObject;
            // A change to the subtitle, id or listener rebinds a matched row too. A null old title
            // throws NullPointerException.
            if (oldItem.id != newItem.id || oldItem.onClickListener != newItem.onClickListener || !TextUtils.equals(oldItem.subtitle, newItem.subtitle)) {
                return false;
            }
            return oldItem.title.equals(newItem.title);
        }
    };

    public MenuAdapter() {
        super(diffCallback);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuViewHolder holder = (MenuViewHolder) viewHolder;
        MenuItem2 item = (MenuItem2) this.getItem(position);
        if (item != null) {
            // Only positive resource ids are loaded. A value of 0 or below sets INVISIBLE rather
            // than GONE, so the icon's space stays in the row's layout.
            if (item.iconRes > 0) {
                // Glide loads the resource into the icon view asynchronously, using the row's
                // context.
                Glide.with(holder.itemView.getContext()).load(item.iconRes).into((ImageView) holder.binding.callCheckBox);
                ((ImageView) holder.binding.callCheckBox).setVisibility(0);
            } else {
                ((ImageView) holder.binding.callCheckBox).setVisibility(4);
            }

            ((TextView) holder.binding.mapTypeGroup).setText(item.title);
            String subtitle = item.subtitle;
            // A null or empty subtitle clears the recycled row's earlier subtitle text.
            if (subtitle != null && subtitle.length() > 0) {
                ((TextView) holder.binding.lightModeCheckBox).setText(item.subtitle);
            } else {
                ((TextView) holder.binding.lightModeCheckBox).setText("");
            }

            // The container takes the item id as its view id, so one listener shared by several
            // items can tell them apart with getId().
            holder.binding.getContainer().setId(item.id);
            View.OnClickListener clickListener = item.onClickListener;
            // Without a listener, the container drops any listener set when it showed another
            // item.
            if (clickListener != null) {
                holder.binding.getContainer().setOnClickListener(clickListener);
            } else {
                holder.binding.getContainer().setOnClickListener(null);
            }
        }

    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
        View rootView = view;
        // missingId tracks the lookup in progress, so the thrown message names the first of the
        // five child views the layout lacks.
        int missingId = R.id.action;
        LinearLayout action = ViewBindings.findChildViewById(rootView, R.id.action);
        if (action != null) {
            missingId = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
            if (ivIcon != null) {
                missingId = R.id.iv_right;
                ImageView ivRight = ViewBindings.findChildViewById(rootView, R.id.iv_right);
                if (ivRight != null) {
                    missingId = R.id.tv_more;
                    TextView tvMore = ViewBindings.findChildViewById(rootView, R.id.tv_more);
                    if (tvMore != null) {
                        missingId = R.id.tv_title;
                        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
                        if (tvTitle != null) {
                            SettingsBinding binding = new SettingsBinding((RelativeLayout) view, action, ivIcon, ivRight, tvMore, tvTitle);
                            return new MenuViewHolder(binding);
                        }
                    }
                }
            }
        }

        String message = "Missing required view with ID: ";
        message = message.concat(rootView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }


    /**
     * Plain data for one row. The fields are public and mutable, and the differ compares old and
     * new items field by field. If an item already in a submitted list is changed in place, that
     * same object appears on both sides of the comparison and is seen as unchanged.
     */
    public static final class MenuItem2 {
        public int id;
        public int iconRes;
        public String title;
        public String subtitle;
        public View.OnClickListener onClickListener;

        public MenuItem2(int id, int iconRes, String title, String subTitle, View.OnClickListener onClickListener) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subTitle;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the row's views. The binding's container
     * becomes the holder's itemView.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final SettingsBinding binding;

        public MenuViewHolder(SettingsBinding binding) {
            super(binding.getContainer());
            this.binding = binding;
        }
    }
}
