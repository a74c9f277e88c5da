/*
 * Recycler holder whose item view is the day binding's root; the binding is kept for reaching its
 * children.
 */
package viewholder;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemRecordDayBinding;

public final class DayHolder extends RecyclerView.ViewHolder {

    public final ItemRecordDayBinding binding;

    public DayHolder(ItemRecordDayBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
