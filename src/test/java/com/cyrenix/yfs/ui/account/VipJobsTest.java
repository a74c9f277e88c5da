/*
 * Tests the VIP flows under Robolectric after logging in to one YfsServer shared by the class.
 * They cover the VIP centre's status and order list and starting a purchase from the expired
 * dialog. They also cover pay results handed to WXPayEntryActivity through the WeChat SDK's
 * message channel, and UpgradeService downloading an APK while updating a notification. Results
 * are read from views, toasts, the repository and the notification's remote views.
 */
package com.cyrenix.yfs.ui.account;

import static com.cyrenix.yfs.StandIns.run;
import static com.cyrenix.yfs.StandIns.text;
import static com.cyrenix.yfs.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.StandIns;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.BuyVipEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.service.UpgradeService;
import com.cyrenix.yfs.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.auth.SessionPrefs;
import app.device.MeasureFormatter;
import io.reactivex.rxjava3.core.Single;
import server.YfsServer;
import v2.UserRepository;

/**
 * VIP centre, buying VIP time, WeChat's pay result and the upgrade download, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    static final YfsServer server = StandIns.startServer(0);

    private UserRepository repo;

    @Before
    public void logIn() {
        // Payments are pointed at the server first; logIn then returns the repository every test
        // here uses.
        StandIns.payAt(server);
        repo = StandIns.logIn(server);
    }

    @Test
    public void theVipCentreShowsTheUsersStatusAndPurchases() throws Exception {
        // buyVip(3) creates one unpaid order, which the list shows as "年卡" at "298.00元" with state
        // "待支付".
        run(repo.buyVip(3));
        ActivityController<VipCenterActivity> centre = Robolectric.buildActivity(VipCenterActivity.class).setup();
        VipCenterActivity activity = centre.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The order list and the status text load separately, so the wait covers both.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(activity, R.id.tv_status).length() > 0);
        assertEquals("已过期", text(activity, R.id.tv_status));
        // The list is measured and laid out by hand so its first row view exists before it is
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("年卡", ((TextView) row.findViewById(R.id.tv_vip_type)).getText().toString());
        assertEquals("298.00元", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        activity.findViewById(R.id.btn_buy).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The stand-in sells no time: the test gives the stored user some, and the centre shows it on return.
        run(Single.fromCallable(() -> {
            UserEntity user = repo.database.getMeasureRecordDao().getUser(SessionPrefs.getUserId());
            user.expiredTime = "2099-01-01 00:00:00";
            return repo.database.getMeasureRecordDao().updateUser(user);
        }));
        // Pausing and resuming makes the centre reload the user, whose expiry date now lies in the
        // future.
        centre.pause().resume();
        waitFor(() -> "有效中".equals(text(activity, R.id.tv_status)));
    }

    @Test
    public void buyingFromTheExpiredDialogReachesWeChatAndEndsUnpaid() throws Exception {
        VipCenterActivity host = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        MeasureFormatter.showExpiredDialog(host);
        // Clears starts made during setup, so the next start is the one the dialog's button makes.
        shadowOf(host).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), opened.getComponent().getClassName());

        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class, opened).setup().get();
        activity.findViewById(R.id.rb_quarter).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        // The pay button is enabled again once the attempt ends. WeChat cannot be opened in the
        // test, so the order stays unpaid.
        waitFor(() -> activity.findViewById(R.id.btn_pay).isEnabled());
        assertEquals("未能打开微信支付，订单未支付", text(activity, R.id.tv_msg));
        assertEquals("未能打开微信支付，订单未支付", ShadowToast.getTextOfLatestToast());

        List<BuyVipEntity> orders = run(repo.getBuyVipRecords());
        // The quarter option creates an order with memberType 2, still in the unpaid state, and
        // the user stays expired.
        assertEquals(Integer.valueOf(2), orders.get(0).memberType);
        assertEquals("待支付", orders.get(0).buildStateName());
        assertTrue(run(repo.loadCurrentUser()).isExpired());
    }

    /** Delivers a pay result the way WeChat does, through the SDK's message channel. */
    private WXPayEntryActivity deliver(int errCode, String errStr, String recordSn) {
        // The PayResp is written into a Bundle. extData carries the order's record number, so the
        // pay screen can tell which order the result belongs to.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.extData = recordSn;
        resp.prepayId = "wx42";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = YFSApp.instance.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        shadowOf(YFSApp.instance).clearNextStartedActivities();
        // The SDK's send starts the target activity. That start is captured from the application
        // shadow and rebuilt as a real activity.
        MMessageActV2.send(YFSApp.instance, args);
        Intent intent = shadowOf(YFSApp.instance).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatsPayResultsAreShown() throws Exception {
        // Code -2 is shown as a cancel. Code -1 is shown as an error with errStr appended after
        // "支付错误：".
        assertEquals("用户取消了支付", text(deliver(-2, null, "YFS1"), R.id.tv_msg));
        assertEquals("支付错误：签名错误", text(deliver(-1, "签名错误", "YFS1"), R.id.tv_msg));

        // WeChat's word alone pays nothing: the result is reported and the user reloaded, still expired.
        WXPayEntryActivity paid = deliver(0, null, run(repo.buyVip(1)).recordSn);
        // A success reply makes the screen reload the user before writing its message, so the test
        // waits for the text.
        waitFor(() -> text(paid, R.id.tv_msg).length() > 0);
        assertEquals("支付结果已提交，会员信息已更新", text(paid, R.id.tv_msg));
        assertTrue(run(repo.loadCurrentUser()).isExpired());
    }

    private String shown(Notification notification, int id) {
        // Applies the notification's RemoteViews onto a throwaway parent. A ProgressBar is read as
        // its progress in text; any other view is read as a TextView.
        View view = notification.contentView.apply(YFSApp.instance, new FrameLayout(YFSApp.instance));
        View child = view.findViewById(id);
        return child instanceof ProgressBar ? String.valueOf(((ProgressBar) child).getProgress()) : ((TextView) child).getText().toString();
    }

    private Notification download(Intent intent) throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1. The wait ends when the service stops
        // itself, on success or failure. The final notification uses id 10.
        UpgradeService service = Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf((NotificationManager) YFSApp.instance.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
    }

    @Test
    public void theUpdateDialogDownloadsTheApkWithProgressAndOffersIt() throws Exception {
        // Publishes version code 89 whose link is an APK path on this server.
        server.publishUpgrade(89, "2.1.0", server.baseUrl() + "download/yfs-2.1.0.apk", "修复若干问题", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity stores the update dialog in bluetoothDialog once the upgrade check returns.
        waitFor(() -> main.bluetoothDialog != null);
        main.bluetoothDialog.findViewById(R.id.btn_update).performClick();
        Intent started = shadowOf(main).getNextStartedService();
        // Other services started by MainActivity come first in the queue, so starts are skipped
        // until the UpgradeService one.
        while (!started.getComponent().getClassName().equals(UpgradeService.class.getName())) {
            started = shadowOf(main).getNextStartedService();
        }
        Notification done = download(started);
        assertEquals("下载成功，点击安装", shown(done, R.id.tv_status));
        assertEquals("100", shown(done, R.id.pb_status));
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved as yfs-last.apk in the external cache, and the test expects 8 × 1024 =
        // 8192 bytes.
        assertEquals(8 * 1024, new File(YFSApp.instance.getExternalCacheDir(), "yfs-last.apk").length());
    }

    @Test
    public void aFailedDownloadSaysItFailed() throws Exception {
        // The service reads the URL from the downUri extra; a path the server has no file for ends
        // with the failure status.
        Intent intent = new Intent(YFSApp.instance, UpgradeService.class).putExtra("downUri", server.baseUrl() + "download/none.apk");
        assertEquals("下载失败", shown(download(intent), R.id.tv_status));
    }
}
