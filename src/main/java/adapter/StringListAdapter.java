/*
 * Shows a list of strings, one TextView per row. Tapping a string scrolls the record-by-name
 * screen to the matching title through StringItemClickListener. The constructor takes an n and
 * stores it as the StringHost that every holder carries to its click listener, which casts it back
 * to n. The StringDiffCallback never matches items, so each submitted list rebinds all rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.StringItemBinding;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

import no.nordicsemi.android.ble.n;

public final class StringListAdapter extends ListAdapter<String, RecyclerView.ViewHolder> {

    public StringListAdapter.StringHost host;

    public StringListAdapter(n host) {
        super(new StringDiffCallback());
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StringListAdapter.StringHost stringHost = host;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_string_item, parent, false);
        // The row layout must contain tv_value; otherwise holder creation fails with a
        // NullPointerException naming that id.
        TextView value = ViewBindings.findChildViewById(view, R.id.tv_value);
        if (value == null) {
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_value));
            throw new NullPointerException(message);
        }
        LinearLayout layout = (LinearLayout) view;
        StringItemBinding binding = new StringItemBinding(layout, value);
        return new StringHolder(binding, stringHost);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StringHolder stringHolder = (StringHolder) holder;
        final String name = (String) getItem(position);
        TextView textView = (TextView) stringHolder.binding.value;
        // The click listener is set on the text view, not the whole row, and it captures this
        // row's string.
        textView.setText(name);
        ((TextView) stringHolder.binding.value).setOnClickListener(new StringItemClickListener(stringHolder, name));
    }

    public static final class StringHolder extends RecyclerView.ViewHolder {

        public final StringItemBinding binding;
        public final StringListAdapter.StringHost host;

        public StringHolder(StringItemBinding binding, StringListAdapter.StringHost host) {
            super((LinearLayout) binding.root);
            this.binding = binding;
            this.host = host;
        }
    }

    /**
     * Has no methods. StringItemClickListener relies on the object behind it also being an n.
     */
    public interface StringHost {

    }
}
