/*
 * Holds the root and the single text view of one row in the index list, handed in by the caller.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 索引列表的一行（list_item_string_item）
 */
public final class StringItemBinding {

    public final LinearLayout root;
    public final TextView value;

    public StringItemBinding(LinearLayout root, TextView value) {
        this.root = root;
        this.value = value;
    }
}
