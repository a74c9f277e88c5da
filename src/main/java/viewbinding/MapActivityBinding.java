/*
 * Gives callers each view of the map screen as a final field; the constructor only stores its
 * fifteen arguments and looks nothing up itself.
 */
package viewbinding;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.binding.MapTypeBinding;

/**
 * GPS 地图页面（activity_map）绑定
 */
public final class MapActivityBinding {
    public final LinearLayout root;
    public final AppCompatButton btnDataRecord;
    public final AppCompatButton btnMapOverview;
    public final AppCompatButton btnUndoSelected;
    /**
     * Two check boxes whose checked state callers read; no listener is attached here.
     */
    public final CheckBox cbShowRecordNumber;
    public final CheckBox cbShowRecordRemark;
    public final ImageButton imgBtnMyLocation;
    public final ImageButton imgBtnPreview;
    public final ImageButton imgBtnZoomAdd;
    public final ImageButton imgBtnZoomMinus;
    /**
     * These layouts are separate fields from the buttons of similar names, so a section and its
     * button are reached independently.
     */
    public final RelativeLayout llDataRecord;
    public final RelativeLayout llMapOverview;
    /**
     * The map type selector is a nested binding rather than a single view, so its own views are
     * reached through it.
     */
    public final MapTypeBinding rgMapType;
    public final TextView tvRecordTotal;
    public final TextView tvRecordTotalMu;

    /**
     * Arguments must follow the field order; several share a type (three AppCompatButtons, four
     * ImageButtons), so swapping two of them still compiles but wires the wrong view.
     */
    public MapActivityBinding(LinearLayout root, AppCompatButton btnDataRecord, AppCompatButton btnMapOverview,
                              AppCompatButton btnUndoSelected, CheckBox cbShowRecordNumber, CheckBox cbShowRecordRemark,
                              ImageButton imgBtnMyLocation, ImageButton imgBtnPreview, ImageButton imgBtnZoomAdd,
                              ImageButton imgBtnZoomMinus, RelativeLayout llDataRecord, RelativeLayout llMapOverview,
                              MapTypeBinding rgMapType, TextView tvRecordTotal, TextView tvRecordTotalMu) {
        this.root = root;
        this.btnDataRecord = btnDataRecord;
        this.btnMapOverview = btnMapOverview;
        this.btnUndoSelected = btnUndoSelected;
        this.cbShowRecordNumber = cbShowRecordNumber;
        this.cbShowRecordRemark = cbShowRecordRemark;
        this.imgBtnMyLocation = imgBtnMyLocation;
        this.imgBtnPreview = imgBtnPreview;
        this.imgBtnZoomAdd = imgBtnZoomAdd;
        this.imgBtnZoomMinus = imgBtnZoomMinus;
        this.llDataRecord = llDataRecord;
        this.llMapOverview = llMapOverview;
        this.rgMapType = rgMapType;
        this.tvRecordTotal = tvRecordTotal;
        this.tvRecordTotalMu = tvRecordTotalMu;
    }
}
