/*
 * Shows a flat list of records with the same row layout and icon mapping as RecordListAdapter, but
 * without day headers, a loading footer or select mode. Each bind fills the value, unit, time,
 * name, type label and icon, and the eye or sync indicator. It then attaches listeners that
 * receive 0 where the grouped list passes 1, and the long-click listener gets a fixed position of
 * 0 and select mode false. Check boxes are always hidden and unchecked.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.device.MeasureFormatter;
import app.ui.binding.RecordItemBinding;

import bits.ByteUtils;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.bumptech.glide.Glide;

import listener.RecordActions;

import viewholder.RecordCheckListener;
import viewholder.RecordClickListener;
import viewholder.RecordEyeListener;
import viewholder.RecordHolder;
import viewholder.RecordLongClickListener;

import app.util.StringUtils;

public final class RecordSimpleAdapter<T extends RecordEntity> extends ListAdapter<T, RecyclerView.ViewHolder> {

    public RecordActions listener;

    public RecordSimpleAdapter(RecordActions listener) {
        // areItemsTheSame always returns false, so no old item is ever matched. Every submitted
        // list replaces all rows, and DiffUtil never needs the true from areContentsTheSame.
        super(new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(T oldItem, T newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return true;
            }
        });
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecordItemBinding binding = RecordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new RecordHolder(binding, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordHolder recordHolder = (RecordHolder) holder;
        RecordEntity item = (RecordEntity) getItem(position);
        if (item == null) {
            return;
        }
        // Type 4 shows a length in metres. Other types show area with the record's stored unit.
        if (item.type.intValue() == 4) {
            TextView valueView = recordHolder.binding.value;
            Float girth = item.girth;
            // Fall back to the measured distance when no girth is stored
            valueView.setText(MeasureFormatter.format("%1.2f", girth == null ? item.distance : girth, ""));
            recordHolder.binding.unit.setText("米");
        } else {
            recordHolder.binding.value.setText(MeasureFormatter.format("%1.2f", item.area, ""));
            recordHolder.binding.unit.setText(item.areaUnit);
        }
        recordHolder.binding.time.setText(ByteUtils.formatDate(item.startTime, "HH:mm"));
        if (StringUtils.isNotEmpty(item.name)) {
            recordHolder.binding.name.setText(item.name);
        } else {
            recordHolder.binding.name.setText("");
        }
        // With no select mode, the check box is hidden and reset on every bind. This clears any
        // checked state a recycled holder might still carry.
        recordHolder.binding.check.setVisibility(View.GONE);
        recordHolder.binding.check.setChecked(false);
        // This is the same type-to-label mapping as the grouped list. Types other than 1 to 7 keep
        // the follow label and phone icon.
        int type = item.type;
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
            Glide.with(recordHolder.itemView.getContext()).load(iconRes).into(recordHolder.binding.icon);
            recordHolder.binding.icon.setColorFilter(Color.parseColor("#595757"));
        }
        // Saved records show an eye that is slashed unless isVisible is null or 1. Drafts load the
        // sync icon but keep the view hidden.
        if (item instanceof MeasureRecordEntity) {
            ImageView eye = recordHolder.binding.eye;
            Integer isVisible = item.isVisible;
            eye.setImageResource(isVisible != null && isVisible.intValue() != 1 ? R.drawable.ic_eye_slash
                    : R.drawable.ic_eye);
            recordHolder.binding.eye.setVisibility(View.VISIBLE);
        } else if (item instanceof DraftRecordEntity) {
            recordHolder.binding.eye.setImageResource(R.drawable.ic_sync_record);
            recordHolder.binding.eye.setVisibility(View.GONE);
        }
        // Positions are not tracked here, so the long-click listener always receives position 0.
        recordHolder.binding.content.setOnClickListener(new RecordClickListener(recordHolder, item, 0));
        recordHolder.binding.content.setOnLongClickListener(new RecordLongClickListener(recordHolder, item, false, 0, 0));
        // The check box uses RecordCheckListener, while the grouped adapter uses a ClickHandler
        // for the same view.
        recordHolder.binding.check.setOnClickListener(new RecordCheckListener(recordHolder, item));
        recordHolder.binding.eye.setOnClickListener(new RecordEyeListener(recordHolder, item, 0));
    }
}
