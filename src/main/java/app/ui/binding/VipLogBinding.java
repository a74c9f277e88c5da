/*
 * Holds the views of one member purchase-log row: the amount, the type and status, and the open
 * and expire times with their own label texts. All views are supplied by the caller.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 会员购买记录列表项绑定（list_item_vip_log）
 */
public final class VipLogBinding {

    public final RelativeLayout rootView;

    public final TextView tvAmount;

    public final TextView tvExpireTime;

    /**
     * The label texts are separate views from the time values, so each can be shown or hidden on
     * its own.
     */
    public final TextView tvExpireTimeLabel;

    public final TextView tvOpenTime;

    public final TextView tvOpenTimeLabel;

    public final TextView tvStatus;

    public final TextView tvVipType;

    public VipLogBinding(RelativeLayout rootView, TextView tvAmount, TextView tvExpireTime, TextView tvExpireTimeLabel, TextView tvOpenTime, TextView tvOpenTimeLabel, TextView tvStatus, TextView tvVipType) {
        this.rootView = rootView;
        this.tvAmount = tvAmount;
        this.tvExpireTime = tvExpireTime;
        this.tvExpireTimeLabel = tvExpireTimeLabel;
        this.tvOpenTime = tvOpenTime;
        this.tvOpenTimeLabel = tvOpenTimeLabel;
        this.tvStatus = tvStatus;
        this.tvVipType = tvVipType;
    }
}
