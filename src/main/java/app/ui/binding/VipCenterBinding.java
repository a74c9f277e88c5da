/*
 * Binds the member-center screen, which has a status text, a buy button and a list. inflate builds
 * the layout and hands its root to the constructor, which then finds the three children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.R;

/**
 * 会员中心绑定（activity_vip_center）
 */
public final class VipCenterBinding {

    public final LinearLayout rootView;

    public final TextView tvStatus;

    public final Button btnBuy;

    public final RecyclerView recyclerView;

    /**
     * The findViewById results are not checked, so a layout without one of these ids leaves that
     * field null.
     */
    public VipCenterBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvStatus = rootView.findViewById(R.id.tv_status);
        this.btnBuy = rootView.findViewById(R.id.btn_buy);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    public static VipCenterBinding inflate(LayoutInflater inflater) {
        // The null parent and attachToRoot false give a detached root that the caller must set as
        // content. The cast requires the layout root to be a LinearLayout.
        return new VipCenterBinding((LinearLayout) inflater.inflate(R.layout.activity_vip_center, null, false));
    }
}
