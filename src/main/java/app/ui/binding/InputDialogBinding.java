/*
 * Holds an input dialog's root, confirm Button, EditText and two further views, plus an int kind,
 * all stored unchanged by the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入对话框绑定类
 * 用于绑定输入对话框的UI组件
 */
public final class InputDialogBinding {

    public final int kind;

    public final LinearLayout rootView;

    public final Button confirmButton;

    public final EditText inputText;

    /**
     * divider and footer are plain View, so any widget type can be passed for them.
     */
    public final View divider;

    public final View footer;

    public InputDialogBinding(LinearLayout rootView, Button confirmButton, EditText inputText, View divider, View footer, int kind) {
        this.kind = kind;
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.inputText = inputText;
        this.divider = divider;
        this.footer = footer;
    }
}
