package app.ui.binding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 详细表单绑定类
 * 用于绑定包含详细信息的表单界面UI组件
 */
public final class DetailFormBinding {

    public final Button submitButton;

    public final CheckBox checkBox;

    public final EditText nameInput;

    public final EditText phoneInput;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView unitText;

    public final TextView hintText;

    /**
     * No null checks, and the root argument is not stored. Several parameters share a type, so
     * arguments given in the wrong order compile and bind the wrong widgets.
     */
    public DetailFormBinding(LinearLayout rootView, Button submitButton, CheckBox checkBox, EditText nameInput, EditText phoneInput, TextView labelText, TextView valueText, TextView unitText, TextView hintText) {
        this.submitButton = submitButton;
        this.checkBox = checkBox;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.labelText = labelText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.hintText = hintText;
    }
}
