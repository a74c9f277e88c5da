/*
 * Holds small builders for the app's AlertDialogs, all using the shared static style. An instance
 * is a reusable confirm dialog: set the text resources and cancelable first, then each show()
 * builds and displays a new dialog from the current field values. The static helpers build the
 * measuring screens' fixed dialogs. createSmallAreaDialog returns a dialog that is not yet shown.
 * The others show their dialog at once.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyrenix.yfs.R;

import app.map.DialogConfirmHandler;

/**
 * 确认对话框：先设置文字资源，再 show()；以及测量界面常用的几种对话框
 */
public final class DialogHelper {

    /** 对话框主题，0 为默认主题 */
    public static int style;

    /** 取消、关闭时的回调 */
    public interface DialogCallback {
        /**
         * Not used by the code here; CountdownHelper keeps one for its cancel path.
         */
        void onCancel(DialogInterface dialog);
    }

    /** 确认时的回调，value 为所选的值或按钮 */
    public interface DialogConfirmListener {
        /**
         * Number lets one interface carry either a list index (boxed int) or an AlertDialog button
         * constant.
         */
        void onConfirm(DialogInterface dialog, Number value);
    }

    public final Context context;
    public final DialogInterface.OnClickListener positiveListener;
    public final DialogInterface.OnClickListener negativeListener;
    public int messageRes;
    public int positiveTextRes = R.string.dialog_ok;
    public int negativeTextRes = R.string.dialog_cancel;
    /**
     * Starts false, so a dialog from show() ignores back and outside taps unless
     * setCancelable(true) was called first.
     */
    public boolean cancelable;

    public DialogHelper(Context context, DialogInterface.OnClickListener positiveListener,
                        DialogInterface.OnClickListener negativeListener) {
        this.context = context;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The field values are read at call time, so changes made after one show() affect only later
     * dialogs, not the one already returned.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context, style)
                .setMessage(messageRes)
                .setPositiveButton(positiveTextRes, positiveListener)
                .setNegativeButton(negativeTextRes, negativeListener)
                .setCancelable(cancelable)
                .show();
    }

    /** 面积过小：继续测量或退出 */
    public static AlertDialog createSmallAreaDialog(Context context, DialogInterface.OnClickListener continueListener,
                                                    DialogInterface.OnClickListener exitListener) {
        // Uses create(), not show(); the caller must show the dialog. Not cancelable, so one of
        // the two buttons has to be chosen.
        return new AlertDialog.Builder(context, style)
                .setTitle("测量面积过小")
                .setMessage("当前测量面积过小，是否继续测量？")
                .setPositiveButton("继续测量", continueListener)
                .setNegativeButton("退出测量", exitListener)
                .setCancelable(false)
                .create();
    }

    /** 测量中退出的确认 */
    public static void showExitDialog(Activity activity) {
        // The cancel button has a null listener, so it only closes the dialog; the exit button
        // passes the activity to DialogConfirmHandler.
        new AlertDialog.Builder(activity, style)
                .setMessage("正在测量中，是否确定退出？")
                .setPositiveButton("退出", new DialogConfirmHandler(1, activity))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /** 蓝牙设备未连接；finish 为 true 时关闭后退出当前页面 */
    public static void showConnectDialog(Activity activity, boolean finish) {
        // When finish is true, OK is the only way out and it goes through DialogConfirmHandler.
        // When false, OK just closes the dialog, and back or outside taps close it too.
        new AlertDialog.Builder(activity, style)
                .setMessage("蓝牙设备未连接，请先连接设备")
                .setPositiveButton(R.string.dialog_ok, finish ? new DialogConfirmHandler(1, activity) : null)
                .setCancelable(!finish)
                .show();
    }

    /** 删除确认；删除按钮不关闭对话框，由 listener 在删除完成后关闭 */
    public static void showDeleteConfirm(Activity activity, final DialogConfirmListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, style)
                .setMessage("确定删除这条测量记录吗？")
                .setPositiveButton("删除", null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
        // This must run after show(), since getButton returns null before the dialog is built.
        // Setting the button's own listener replaces the default click handling that dismisses the
        // dialog, which keeps it open while the delete runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is BUTTON_POSITIVE boxed as an Integer, not a list index.
                listener.onConfirm(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
    }
}
