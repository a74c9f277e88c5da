/*
 * Holds the ready-made views of the selected field's info window, namely the root layout and its
 * delete, edit and navigate buttons; the constructor only stores them, and getRoot hands back the
 * root.
 */
package viewbinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 选中田块信息窗口（map_polygon_selected_mark_info_window）绑定
 */
public final class InfoWindowBinding {
    public final LinearLayout root;
    public final ImageButton imgBtnDelete;
    public final ImageButton imgBtnEdit;
    public final ImageButton imgBtnNavAddress;

    public InfoWindowBinding(LinearLayout root, ImageButton imgBtnDelete, ImageButton imgBtnEdit, ImageButton imgBtnNavAddress) {
        this.root = root;
        this.imgBtnDelete = imgBtnDelete;
        this.imgBtnEdit = imgBtnEdit;
        this.imgBtnNavAddress = imgBtnNavAddress;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
