/*
 * Holds a form's root LinearLayout, two Buttons and four EditTexts as public final fields set once
 * by the constructor. There is no bind method, so callers must supply each view.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 表单绑定类
 * 用于绑定表单界面的UI组件
 */
public final class FormBinding {

    public final LinearLayout root;

    public final Button firstButton;

    public final Button secondButton;

    public final EditText firstInput;

    public final EditText secondInput;

    public final EditText thirdInput;

    public final EditText fourthInput;

    public FormBinding(LinearLayout root, Button firstButton, Button secondButton, EditText firstInput, EditText secondInput, EditText thirdInput, EditText fourthInput) {
        // Unlike several sibling holders, this one keeps the root.
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
    }
}
