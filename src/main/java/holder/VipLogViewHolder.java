/*
 * Row holder for the VIP purchase list. Its item view is the binding's rootView, and the binding
 * is kept so the row's views can be filled directly.
 */
package holder;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.VipLogBinding;

/**
 * 会员购买记录的列表项
 */
public final class VipLogViewHolder extends RecyclerView.ViewHolder {
    public final VipLogBinding binding;

    public VipLogViewHolder(VipLogBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
