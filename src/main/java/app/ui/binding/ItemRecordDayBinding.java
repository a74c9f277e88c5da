/*
 * Holds the already-found views of one day-group header row: the date text plus that day's total
 * amount, total count and totalMu texts, handed in by the caller with no lookup or null check
 * here.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 按日分组的标题行（list_item_record_day）
 */
public final class ItemRecordDayBinding {

    public final RelativeLayout root;
    public final TextView date;
    public final TextView totalAmount;
    public final TextView totalCount;
    public final TextView totalMu;

    public ItemRecordDayBinding(RelativeLayout root, TextView date, TextView totalAmount, TextView totalCount, TextView totalMu) {
        this.root = root;
        this.date = date;
        this.totalAmount = totalAmount;
        this.totalCount = totalCount;
        this.totalMu = totalMu;
    }
}
