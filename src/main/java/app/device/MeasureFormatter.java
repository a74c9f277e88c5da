/*
 * UI helpers for the measuring screen. They cover String.format wrappers, five button states that
 * set text, background color and enabled together, a blink animation, the point-count views,
 * quality colors for accuracy and satellite count, dp-to-pixel conversion, a login popup and the
 * membership-expired dialog.
 */
package app.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrenix.yfs.R;

import app.map.DialogActionHandler;
import app.ui.binding.GpsStatusBinding;

/**
 * 测量界面的数值格式、按钮样式、颜色与提示
 */
public final class MeasureFormatter {

    /**
     * 登录提示弹窗的回调
     */
    public interface Listener {
        /**
         * Called when the popup text is tapped, after the popup has been closed.
         */
        void openLogin();

        /**
         * Called on every dismissal, including the one that comes with a tap on the text.
         */
        void onDismiss();
    }

    /** 按格式输出数值，如 format(2.5f, "%1.2f") 得 "2.50" */
    public static String format(Object value, String pattern) {
        // Formats with the default locale, so decimal separators follow the device's language
        // setting.
        return String.format(pattern, value);
    }

    /** 按格式输出数值并加单位，如 format("%1.1f", 3.14, " 米") 得 "3.1 米" */
    public static String format(String pattern, Object value, String suffix) {
        return String.format(pattern, value) + suffix;
    }

    // ---- 按钮样式 ----

    public static void setStartStyle(Activity activity, Button button) {
        setStyle(activity, button, "开始测量", R.color.btn_bg_start, true);
    }

    public static void setMeasuringStyle(Activity activity, Button button) {
        setStyle(activity, button, "结束测量", R.color.bad, true);
    }

    public static void setFinishedStyle(Activity activity, Button button) {
        // This is the only one of the five styles that disables the button.
        setStyle(activity, button, "测量结束", R.color.disable_color, false);
    }

    public static void setPauseStyle(Activity activity, Button button) {
        setStyle(activity, button, "暂停", R.color.btn_bg_pause, true);
    }

    public static void setResumeStyle(Activity activity, Button button) {
        setStyle(activity, button, "继续", R.color.btn_bg_start, true);
    }

    private static void setStyle(Activity activity, Button button, String text, int colorId, boolean enabled) {
        button.setText(text);
        button.setBackgroundColor(activity.getResources().getColor(colorId));
        button.setEnabled(enabled);
    }

    /** 请求进行中：按钮不可点 */
    public static void disableButton(Activity activity, Button button) {
        // Uses the same disabled color as the finished style. enableButton restores the start
        // color.
        button.setEnabled(false);
        button.setBackgroundColor(activity.getResources().getColor(R.color.disable_color));
    }

    public static void enableButton(Activity activity, Button button) {
        button.setEnabled(true);
        button.setBackgroundColor(activity.getResources().getColor(R.color.btn_bg_start));
    }

    /** 闪烁 */
    public static Animation blinkAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
        // Fades from full opacity to 20% over 500 ms and back again, with no end until it is
        // cleared from the view.
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /** 轨迹点数 */
    public static void showPointCount(GpsStatusBinding binding, int count, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        binding.pointCountIcon.setVisibility(visibility);
        binding.pointCountText.setVisibility(visibility);
        // The count text is updated even while hidden, so it is current when shown again.
        binding.pointCountText.setText(String.valueOf(count));
    }

    // ---- 信号颜色 ----

    /** 定位精度（米）：2 米以内好，5 米以内一般，更大则差 */
    public static int accuracyColor(Context context, double meters) {
        // Both bounds are inclusive: 2.0 m is good, 2.1 m and 5.0 m are warning, and 5.1 m is bad.
        int colorId = meters <= 2 ? R.color.good : meters <= 5 ? R.color.waring : R.color.bad;
        return context.getResources().getColor(colorId);
    }

    /** 卫星数：8 颗以上好，4 颗以上一般，更少则差 */
    public static int satelliteColor(Context context, int count) {
        // Example: 8 satellites is good, 7 is warning and 3 is bad.
        int colorId = count >= 8 ? R.color.good : count >= 4 ? R.color.waring : R.color.bad;
        return context.getResources().getColor(colorId);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds the result. For example, 12 dp at density 2.75 gives
        // 33.5, so 33 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 在 anchor 下方提示登录 */
    public static void showPopup(Activity activity, View anchor, final Listener listener) {
        TextView content = new TextView(activity);
        content.setText("您还未登录，点击登录");
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(activity.getResources().getColor(R.color.btn_bg_start));
        content.setGravity(Gravity.CENTER);
        int padding = dpToPx(activity, 12);
        content.setPadding(padding, padding, padding, padding);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before openLogin runs; its dismiss listener passes that
                // dismissal on to listener.onDismiss.
                popup.dismiss();
                listener.openLogin();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        // Drops the popup below the anchor view.
        popup.showAsDropDown(anchor);
    }

    /** 会员已过期：可去购买会员 */
    public static void showExpiredDialog(final Activity activity) {
        // The positive button hands 9 and the activity to DialogActionHandler. The negative button
        // has no listener and just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("会员已过期")
                .setMessage("您的会员已过期，续费后才能使用地图和测量记录")
                .setPositiveButton("去续费", new DialogActionHandler(9, activity))
                .setNegativeButton("取消", null)
                .show();
    }
}
