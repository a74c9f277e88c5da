/*
 * Finds the address screen's input, location button and confirm button inside an inflated layout
 * and keeps them in final fields. Callers go through bind, which fails at once if any of the three
 * is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 修改地址界面 activity_modify_address：地址输入框、使用当前位置、保存
 */
public final class ModifyAddressBinding {

    public final View root;
    /**
     * Typed as a plain View, so callers must cast it before reading or setting its text.
     */
    public final View addressInput;
    public final View btnLocation;

    public final Button btnConfirm;

    public ModifyAddressBinding(View root, View addressInput, View btnLocation, Button btnConfirm) {
        this.root = root;
        this.addressInput = addressInput;
        this.btnLocation = btnLocation;
        this.btnConfirm = btnConfirm;
    }

    public static ModifyAddressBinding bind(View view) {
        View addressInput = ViewBindings.findChildViewById(view, R.id.et_address);
        View btnLocation = ViewBindings.findChildViewById(view, R.id.btn_location);
        Button btnConfirm = ViewBindings.findChildViewById(view, R.id.btn_confirm);
        if (addressInput == null || btnLocation == null || btnConfirm == null) {
            // getResourceName turns the layout id into its full resource name for the message. The
            // check runs before construction, so a binding never holds a null view.
            throw new NullPointerException("Missing required view in " + view.getResources().getResourceName(R.layout.activity_modify_address));
        }
        return new ModifyAddressBinding(view, addressInput, btnLocation, btnConfirm);
    }
}
