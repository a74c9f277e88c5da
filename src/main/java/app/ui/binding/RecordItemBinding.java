/*
 * Builds the view holder for one row of a record list. inflate creates the list_item_record layout
 * under the given parent, then looks up nine child views in a fixed order. It either wraps them
 * all in a new instance or throws a NullPointerException naming the first missing ID. The fields
 * hold references only, so callers fill and read the row's views through them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 记录项绑定
 * 绑定历史记录列表中的单个记录项组件
 */
public final class RecordItemBinding {

    public final LinearLayout rootView;

    /**
     * Field names differ from the view IDs: eye is btn_visible, check is cb_record_del, typeName
     * is tv_category, unit and value are tv_mu_unit and tv_mu_value, and name is tv_remark.
     */
    public final ImageButton eye;

    public final CheckBox check;

    public final RelativeLayout content;

    public final ImageView icon;

    public final TextView typeName;

    public final TextView unit;

    public final TextView value;

    public final TextView name;

    public final TextView time;

    /**
     * 构造函数
     * @param rootView 根视图（LinearLayout）
     * @param btnVisible 可见按钮（ImageButton）
     * @param cbRecordDel 删除复选框（CheckBox）
     * @param layoutRecordContent 记录内容布局（RelativeLayout）
     * @param ivIcon 图标视图（ImageView）
     * @param tvCategory 类型文本视图（TextView）
     * @param tvMuUnit 单位文本视图（TextView）
     * @param tvMuValue 值文本视图（TextView）
     * @param tvRemark 备注文本视图（TextView）
     * @param tvTime 时间文本视图（TextView）
     */
    public RecordItemBinding(
            LinearLayout rootView,
            ImageButton btnVisible,
            CheckBox cbRecordDel,
            RelativeLayout layoutRecordContent,
            ImageView ivIcon,
            TextView tvCategory,
            TextView tvMuUnit,
            TextView tvMuValue,
            TextView tvRemark,
            TextView tvTime) {
        // Unlike most sibling holders, this one keeps its root, so callers can reach the row's top
        // view through rootView.
        this.rootView = rootView;
        this.eye = btnVisible;
        this.check = cbRecordDel;
        this.content = layoutRecordContent;
        this.icon = ivIcon;
        this.typeName = tvCategory;
        this.unit = tvMuUnit;
        this.value = tvMuValue;
        this.name = tvRemark;
        this.time = tvTime;
    }

    /**
     * 静态工厂方法：通过LayoutInflater创建绑定对象
     * @param inflater 布局填充器
     * @param parent 父容器
     * @return RecordItemBinding 新创建的绑定对象
     */
    public static RecordItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // 加载布局文件（不立即附加到父容器）
        View view = inflater.inflate(R.layout.list_item_record, parent, false);

        // 绑定视图组件
        int id = R.id.btn_visible;
        // Each lookup casts to the declared type on assignment, so a view of the wrong type throws
        // ClassCastException instead of reaching the null check. id is reassigned before each
        // lookup, so on any failure it holds the ID that was not found, and later IDs are never
        // searched.
        ImageButton imageButton = ViewBindings.findChildViewById(view, id);
        if (imageButton != null) {
            id = R.id.cb_record_del;
            CheckBox checkBox = ViewBindings.findChildViewById(view, id);
            if (checkBox != null) {
                id = R.id.content;
                RelativeLayout layout = ViewBindings.findChildViewById(view, id);
                if (layout != null) {
                    id = R.id.iv_icon;
                    ImageView imageView = ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R.id.tv_category;
                        TextView categoryText = ViewBindings.findChildViewById(view, id);
                        if (categoryText != null) {
                            id = R.id.tv_mu_unit;
                            TextView unitText = ViewBindings.findChildViewById(view, id);
                            if (unitText != null) {
                                id = R.id.tv_mu_value;
                                TextView valueText = ViewBindings.findChildViewById(view, id);
                                if (valueText != null) {
                                    id = R.id.tv_remark;
                                    TextView remarkText = ViewBindings.findChildViewById(view, id);
                                    if (remarkText != null) {
                                        id = R.id.tv_time;
                                        TextView timeText = ViewBindings.findChildViewById(view, id);
                                        if (timeText != null) {
                                            // All nine views were found. The arguments follow the
                                            // constructor's parameter order, and the root must be
                                            // a LinearLayout.
                                            return new RecordItemBinding((LinearLayout) view, imageButton,
                                                    checkBox, layout, imageView,
                                                    categoryText, unitText, valueText,
                                                    remarkText, timeText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // 缺少必需的视图
        String resourceName = view.getResources().getResourceName(id);
        // Example: a row layout that has tv_category but lacks tv_mu_unit fails with id equal to
        // R.id.tv_mu_unit, so the message ends with that ID's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
