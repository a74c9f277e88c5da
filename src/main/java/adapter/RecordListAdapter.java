/*
 * Feeds a RecyclerView with records grouped by day. setGroups flattens each group into a header
 * entry followed by its records, and a loading footer row is exposed past the end while more pages
 * may come. getItemViewType maps the footer to 0, headers to 1 and records to 2, and
 * onCreateViewHolder builds a LoadingHolder, DayHolder or RecordHolder to match. onBindViewHolder
 * fills day totals or record rows and attaches the record row's click, long-click, check and eye
 * listeners. selectMode and loadFinished both hide the footer, and selectMode also shows the check
 * boxes.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.MeasureFormatter;
import app.map.ClickHandler;
import app.ui.binding.ItemRecordDayBinding;
import app.ui.binding.ModeBinding;
import app.ui.binding.RecordItemBinding;

import bits.ByteUtils;

import app.util.CollectionUtils;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordGroupEntity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import listener.RecordActions;

import viewholder.DayHolder;
import viewholder.LoadingHolder;
import viewholder.RecordClickListener;
import viewholder.RecordEyeListener;
import viewholder.RecordHolder;
import viewholder.RecordLongClickListener;

import app.util.StringUtils;

public final class RecordListAdapter extends RecyclerView.Adapter {

    /**
     * Handed to every RecordHolder created for record rows.
     */
    public RecordActions listener;
    public boolean selectMode;
    /**
     * Mixed list of RecordGroupEntity headers and RecordEntity rows in display order, rebuilt by
     * setGroups; it stays null until setGroups is first called.
     */
    public ArrayList items;
    /**
     * While false, getItemCount adds one footer row past the last entry.
     */
    public boolean loadFinished = false;

    public RecordListAdapter(RecordActions recordActions) {
        this.listener = recordActions;
    }

    /**
     * Only record entries get the flag, and headers are skipped. A full notifyDataSetChanged is
     * used because any number of check boxes may change at once.
     */
    public final void setAllChecked(boolean checked) {
        for (Object item : items) {
            if (item instanceof RecordEntity) {
                ((RecordEntity) item).isChecked = checked;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the list instead of appending to it. For example, groups with 3 and 2 records give
     * 7 entries, with headers at positions 0 and 4 and records at 1 to 3 and 5 to 6.
     */
    public final void setGroups(List<RecordGroupEntity> groups, boolean loadFinished) {
        this.items = new ArrayList();
        // An empty group list leaves items empty, so getItemCount returns 0 and not even the
        // footer shows.
        if (!CollectionUtils.isEmpty(groups)) {
            for (RecordGroupEntity group : groups) {
                this.items.add(group);
                List<MeasureRecordEntity> recordEntities = group.getItems();
                for (RecordEntity recordEntity : recordEntities) {
                    this.items.add(recordEntity);
                }
            }
        }
        this.loadFinished = loadFinished;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the footer, which getItemViewType returns for position == items.size().
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading, parent, false);
            LinearLayout layout = (LinearLayout) view;
            ProgressBar progress = ViewBindings.findChildViewById(view, R.id.progress);
            if (progress == null) {
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.progress));
                throw new NullPointerException(message);
            }
            ModeBinding binding = new ModeBinding(layout, progress, 1);
            return new LoadingHolder(binding);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_record_day, parent, false);
            int missingId;
            // Every child view is required; the first one missing is reported
            lookup:
            {
                missingId = R.id.ll_amount;
                if (ViewBindings.findChildViewById(view, R.id.ll_amount) == null) {
                    break lookup;
                }
                missingId = R.id.ll_count;
                if (ViewBindings.findChildViewById(view, R.id.ll_count) == null) {
                    break lookup;
                }
                missingId = R.id.ll_mu;
                if (ViewBindings.findChildViewById(view, R.id.ll_mu) == null) {
                    break lookup;
                }
                missingId = R.id.tv_date;
                TextView date = ViewBindings.findChildViewById(view, R.id.tv_date);
                if (date == null) {
                    break lookup;
                }
                missingId = R.id.tv_ln_amount;
                if (ViewBindings.findChildViewById(view, R.id.tv_ln_amount) == null) {
                    break lookup;
                }
                missingId = R.id.tv_ln_count;
                if (ViewBindings.findChildViewById(view, R.id.tv_ln_count) == null) {
                    break lookup;
                }
                missingId = R.id.tv_total_amount;
                TextView totalAmount = ViewBindings.findChildViewById(view, R.id.tv_total_amount);
                if (totalAmount == null) {
                    break lookup;
                }
                missingId = R.id.tv_total_count;
                TextView totalCount = ViewBindings.findChildViewById(view, R.id.tv_total_count);
                if (totalCount == null) {
                    break lookup;
                }
                missingId = R.id.tv_total_mu;
                TextView totalMu = ViewBindings.findChildViewById(view, R.id.tv_total_mu);
                if (totalMu == null) {
                    break lookup;
                }
                RelativeLayout layout = (RelativeLayout) view;
                ItemRecordDayBinding binding = new ItemRecordDayBinding(layout, date, totalAmount, totalCount, totalMu);
                return new DayHolder(binding);
            }
            // Reached only through break lookup, with missingId holding the first absent view
            // checked. For example, a layout without tv_ln_count reports that id, even if later
            // views are also missing.
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        } else {
            // Every other type, which is 2 in practice, is a record row wired to the adapter's
            // RecordActions listener.
            RecordItemBinding binding = RecordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
            return new RecordHolder(binding, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no entry in items, so there is nothing to bind.
        if (position == items.size()) {
            return;
        }
        Object item = items.get(position);
        if (item == null) {
            return;
        }
        if (item instanceof RecordGroupEntity) {
            RecordGroupEntity group = (RecordGroupEntity) items.get(position);
            final DayHolder dayHolder = (DayHolder) holder;
            String date = group.getDate();
            // The getters and locals are crossed: the area total goes to totalMu with the mu unit,
            // and the price total goes to totalAmount with the yuan unit. A null total leaves
            // whatever text the view already holds.
            Double amount = group.getTotalArea();
            Double count = group.getTotalPrice();
            Integer num = group.getTotalNum();
            dayHolder.binding.date.setText(date);
            if (amount != null) {
                dayHolder.binding.totalMu.setText(MeasureFormatter.format("%1.2f", amount, " 亩"));
            }
            if (count != null) {
                dayHolder.binding.totalAmount.setText(MeasureFormatter.format("%1.2f", count, " 元"));
            }
            if (num != null) {
                dayHolder.binding.totalCount.setText(num + " 条");
            }
        } else if (item instanceof RecordEntity) {
            final RecordHolder recordHolder = (RecordHolder) holder;
            RecordEntity record = (RecordEntity) items.get(position);
            // Check boxes are visible only in select mode.
            boolean show = selectMode;
            // Type 4 rows show girth in metres. Every other type shows area with the record's own
            // stored unit.
            if (record.type.intValue() == 4) {
                recordHolder.binding.value.setText(MeasureFormatter.format("%1.2f", record.girth, ""));
                recordHolder.binding.unit.setText("米");
            } else {
                recordHolder.binding.value.setText(MeasureFormatter.format("%1.2f", record.area, ""));
                recordHolder.binding.unit.setText(record.areaUnit);
            }
            recordHolder.binding.time.setText(ByteUtils.formatDate(record.startTime, "HH:mm"));
            if (StringUtils.isNotEmpty(record.name)) {
                recordHolder.binding.name.setText(record.name);
            } else {
                recordHolder.binding.name.setText("");
            }
            recordHolder.binding.check.setVisibility(show ? View.VISIBLE : View.GONE);
            recordHolder.binding.check.setChecked(record.isChecked);
            // The label and icon start from the follow/phone defaults, which any type not listed
            // below keeps. For example, type 1 switches to the car icon and text, while type 0 or
            // 8 stays on the defaults.
            int type = record.type;
            int textRes = R.string.testing_follow;
            int iconRes = R.drawable.ic_testing_phone;
            if (type == 1) {
                iconRes = R.drawable.ic_testing_car;
                textRes = R.string.testing_car;
            } else if (type == 2) {
                iconRes = R.drawable.ic_testing_auto;
                textRes = R.string.testing_auto;
            } else if (type == 4) {
                iconRes = R.drawable.ic_testing_h;
                textRes = R.string.testing_length;
            } else if (type == 5) {
                iconRes = R.drawable.ic_testing_point;
                textRes = R.string.testing_point;
            } else if (type == 7) {
                iconRes = R.drawable.ic_testing_wh;
                textRes = R.string.testing_wh;
            } else if (type == 3) {
                iconRes = R.drawable.ic_testing_angle;
                textRes = R.string.testing_angle;
            } else if (type == 6) {
                iconRes = R.drawable.ic_testing_w;
                textRes = R.string.testing_ww;
            }
            if (textRes > 0) {
                recordHolder.binding.typeName.setText(recordHolder.itemView.getContext().getString(textRes));
            }
            if (iconRes > 0) {
                // The icon is loaded through Glide, and a fixed tint colour is then applied over
                // it.
                Glide.with(recordHolder.itemView.getContext()).load(iconRes).into(recordHolder.binding.icon);
                recordHolder.binding.icon.setColorFilter(Color.parseColor("#595757"));
            }
            // Saved measure records show the eye toggle. It shows a slashed eye when isVisible is
            // set to anything but 1 (for example 0) and an open eye when it is 1 or null. Drafts
            // get the sync icon, but the view stays hidden.
            if (record instanceof MeasureRecordEntity) {
                ImageView eye = recordHolder.binding.eye;
                Integer isVisible = record.isVisible;
                eye.setImageResource(isVisible != null && isVisible.intValue() != 1 ? R.drawable.ic_eye_slash
                        : R.drawable.ic_eye);
                recordHolder.binding.eye.setVisibility(View.VISIBLE);
            } else if (record instanceof DraftRecordEntity) {
                recordHolder.binding.eye.setImageResource(R.drawable.ic_sync_record);
                recordHolder.binding.eye.setVisibility(View.GONE);
            }
            // Listeners are recreated on every bind, so they capture the record now at this
            // position. The long-click listener also gets the current select mode and adapter
            // position, and this adapter passes 1 where RecordSimpleAdapter passes 0.
            recordHolder.binding.content.setOnClickListener(new RecordClickListener(recordHolder, record, 1));
            recordHolder.binding.content.setOnLongClickListener(new RecordLongClickListener(recordHolder, record, show, position, 1));
            recordHolder.binding.check.setOnClickListener(new ClickHandler(7, record));
            recordHolder.binding.eye.setOnClickListener(new RecordEyeListener(recordHolder, record, 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last entry is the footer, and getItemCount only exposes it
        // while loading may continue.
        if (position == items.size()) {
            return 0;
        } else if (items.get(position) instanceof RecordGroupEntity) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isEmpty(items)) {
            return 0;
        } else {
            // One extra row for the loading footer while more data may follow
            if (loadFinished || selectMode) {
                return items.size();
            } else {
                return items.size() + 1;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Valid only for positions inside items, not the footer. Every header returns -1, and
        // records return their entity id.
        Object item = items.get(position);
        if (item instanceof RecordGroupEntity) {
            return -1;
        }
        RecordEntity groupEntity = (RecordEntity) item;
        return groupEntity.id;
    }


}
