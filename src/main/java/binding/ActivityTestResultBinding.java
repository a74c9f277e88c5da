/*
 * Holds the views of the measurement result screen: the name and the editable slope and price
 * fields, the result list, the content and edit panels, and the save, save-edit and delete
 * buttons. All views are passed in by the caller.
 */
package binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 测量结果界面（activity_test_result）的视图绑定
 */
public final class ActivityTestResultBinding {

    public final LinearLayout rootView;
    /**
     * An AppCompatButton, unlike the two save buttons, which are typed as plain Button.
     */
    public final AppCompatButton btnDelete;
    public final Button btnSave;
    public final Button btnSaveEdit;
    public final EditText etMuPriceValue;
    public final EditText etSlope;
    public final RecyclerView list;
    public final LinearLayout llContent;
    public final LinearLayout llEdit;
    /**
     * Typed as EditText despite its prefix, so the name can be edited in place.
     */
    public final EditText tvName;

    /**
     * Only stores the given views; nothing is looked up or null-checked here.
     */
    public ActivityTestResultBinding(LinearLayout rootView, AppCompatButton btnDelete, Button btnSave, Button btnSaveEdit,
                                     EditText etMuPriceValue, EditText etSlope, RecyclerView list, LinearLayout llContent,
                                     LinearLayout llEdit, EditText tvName) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnSave = btnSave;
        this.btnSaveEdit = btnSaveEdit;
        this.etMuPriceValue = etMuPriceValue;
        this.etSlope = etSlope;
        this.list = list;
        this.llContent = llContent;
        this.llEdit = llEdit;
        this.tvName = tvName;
    }
}
