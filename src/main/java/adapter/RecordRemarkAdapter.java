/*
 * Lists record names under title rows. Each RemarkItem is either a title, shown upper-cased in a
 * TitleHolder, or a record entry whose name is shown in a RemarkHolder. getItemViewType gives 1
 * for titles and 0 for everything else, including a null item. Record rows become clickable only
 * when the adapter has a host, and a click opens that record's detail screen through
 * RecordDetailClickListener, which expects the host to be a RecordByNameActivity.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ArgumentBinder;
import app.ui.binding.ModeBinding;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;

public final class RecordRemarkAdapter extends ListAdapter<RecordRemarkAdapter.RemarkItem, RecyclerView.ViewHolder> {

    public RemarkHost host;

    public RecordRemarkAdapter(RemarkHost host) {
        // Both callbacks return false, so DiffUtil never matches old and new items. Every
        // submitted list is treated as all removals and insertions, and every row is rebound.
        super(new DiffUtil.ItemCallback<RemarkItem>() {
            @Override
            public boolean areItemsTheSame(RemarkItem oldItem, RemarkItem newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(RemarkItem oldItem, RemarkItem newItem) {
                return false;
            }
        });
        this.host = host;
    }

    @Override
    public int getItemViewType(int position) {
        RemarkItem item = getItem(position);
        return item != null && item.isTitle ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_record_remark_title, parent, false);
            TextView name = ViewBindings.findChildViewById(view, R.id.tv_name);
            if (name == null) {
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_name));
                throw new NullPointerException(message);
            }
            LinearLayout layout = (LinearLayout) view;
            ArgumentBinder binding = new ArgumentBinder(layout, name);
            return new TitleHolder(binding);
        }
        // The host is passed into each RemarkHolder, which decides in show whether the row gets a
        // click listener.
        RemarkHost remarkHost = host;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_record_remark, parent, false);
        LinearLayout layout = (LinearLayout) view;
        TextView remark = ViewBindings.findChildViewById(view, R.id.tv_remark);
        if (remark == null) {
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_remark));
            throw new NullPointerException(message);
        }
        ModeBinding binding = new ModeBinding(layout, remark, 2);
        return new RemarkHolder(binding, remarkHost);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemarkItem item = getItem(position);
        if (item == null) {
            return;
        }
        if (item.isTitle) {
            TitleHolder titleHolder = (TitleHolder) holder;
            TextView textView = (TextView) titleHolder.binding.holder;
            // Titles are displayed upper-cased, for example "abc" becomes "ABC". item.text itself
            // keeps its case, and StringItemClickListener matches it with equalsIgnoreCase.
            textView.setText(item.text.toUpperCase());
        } else {
            RemarkHolder remarkHolder = (RemarkHolder) holder;
            remarkHolder.show(item);
        }
    }

    /**
     * Has no methods. It only carries the host object that RecordDetailClickListener casts to
     * RecordByNameActivity.
     */
    public interface RemarkHost {

    }

    public static final class RemarkHolder extends RecyclerView.ViewHolder {

        public ModeBinding binding;
        public RemarkHost host;

        public RemarkHolder(ModeBinding binding, RemarkHost host) {
            super(binding.getRoot());
            this.binding = binding;
            this.host = host;
        }

        /**
         * The name is set only when the item has an entity; otherwise a recycled row keeps its
         * earlier text. The click listener is attached only when host is non-null.
         */
        public void show(RemarkItem item) {
            RecordEntity entity = item.entity;
            if (entity != null) {
                TextView textView = (TextView) binding.indicator;
                textView.setText(entity.name);
            }
            if (host != null) {
                itemView.setOnClickListener(new RecordDetailClickListener(this, item));
            }
        }
    }

    public static final class TitleHolder extends RecyclerView.ViewHolder {

        public ArgumentBinder binding;

        public TitleHolder(ArgumentBinder binding) {
            super((LinearLayout) binding.state);
            this.binding = binding;
        }
    }

    /**
     * isTitle selects which field the row uses: text for title rows and entity for record rows.
     */
    public static final class RemarkItem {

        public boolean isTitle;
        public String text;
        public MeasureRecordEntity entity;
    }
}
