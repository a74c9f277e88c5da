/*
 * A dialog OK-button listener that passes the single-choice index stored in a shared AtomicInteger
 * to a DialogConfirmListener.
 */
package app.dialog;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单选框的确定按钮：把选中的行交给 listener
 */
public final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    public final DialogHelper.DialogConfirmListener listener;
    public final AtomicInteger selected;

    public ChoiceConfirmListener(DialogHelper.DialogConfirmListener listener, AtomicInteger selected) {
        this.listener = listener;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is read when OK is pressed, so the last value stored by that moment is sent;
        // the button's which argument is ignored.
        listener.onConfirm(dialog, selected.get());
    }
}
