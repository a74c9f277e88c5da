/*
 * Recycler holder for a record row that also carries the page's RecordActions, so row listeners
 * can hand long presses back to the page.
 */
package viewholder;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.RecordItemBinding;
import listener.RecordActions;

public final class RecordHolder extends RecyclerView.ViewHolder {

    public final RecordItemBinding binding;
    public final RecordActions listener;

    public RecordHolder(RecordItemBinding binding, RecordActions listener) {
        super(binding.rootView);
        this.binding = binding;
        this.listener = listener;
    }
}
