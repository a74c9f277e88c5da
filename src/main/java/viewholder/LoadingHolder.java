/*
 * Recycler holder built from a ModeBinding, taking its getRoot view as the item view and keeping
 * the binding.
 */
package viewholder;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ModeBinding;

public final class LoadingHolder extends RecyclerView.ViewHolder {

    public final ModeBinding binding;

    public LoadingHolder(ModeBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
