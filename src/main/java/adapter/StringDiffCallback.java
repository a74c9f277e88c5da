/*
 * Diff callback for string lists that never matches two items, so ListAdapter replaces and rebinds
 * every row whenever a new list is submitted.
 */
package adapter;

import androidx.recyclerview.widget.DiffUtil;

public final class StringDiffCallback extends DiffUtil.ItemCallback<String> {
    @Override
    public final boolean areItemsTheSame(String oldItem, String newItem) {
        return false;
    }

    @Override
    public final boolean areContentsTheSame(String oldItem, String newItem) {
        return false;
    }
}
