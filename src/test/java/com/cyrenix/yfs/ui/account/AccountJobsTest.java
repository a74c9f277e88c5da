/*
 * Runs the account screens end to end under Robolectric against one YfsServer shared by every test
 * in the class. Each test points the app at that server, creates users through UserRepository,
 * then types into views, clicks and waits. The checks cover the UI and also what SessionPrefs,
 * MMKV, the local database and the server hold afterwards. Replies arrive off the main thread, so
 * steps idle the main looper or poll with waitFor before asserting.
 */
package com.cyrenix.yfs.ui.account;

import static com.cyrenix.yfs.StandIns.newPhone;
import static com.cyrenix.yfs.StandIns.run;
import static com.cyrenix.yfs.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.cyrenix.yfs.ForgotPwdActivity;
import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.RegisterActivity;
import com.cyrenix.yfs.StandIns;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.ui.ClearCacheActivity;
import com.cyrenix.yfs.ui.account.modify.ModifyAddressActivity;
import com.cyrenix.yfs.ui.account.modify.ModifyAvatarActivity;
import com.cyrenix.yfs.ui.account.modify.ModifyNickNameActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import account.AccountPreferenceFragment;
import app.auth.SessionPrefs;
import io.reactivex.rxjava3.core.Single;
import server.YfsServer;
import v2.UserRepository;

/**
 * The account screens against the stand-in server, used as a new user would: register, log in, the account
 * tab, profile edits, password reset, switching account, clearing the cache, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Static, so one server instance serves all tests here, and state such as a published upgrade
     * carries from test to test unless reset.
     */
    static final YfsServer server = StandIns.startServer(0);

    private UserRepository repo;

    /**
     * Runs before each test, so the repository is fetched only after the app has been pointed at
     * this server.
     */
    @Before
    public void pointAtStandIn() {
        StandIns.pointAt(server);
        repo = YFSApp.getRepository(UserRepository.class);
    }

    /**
     * Creates the account through the repository; callers use the returned userId and phone to
     * find the user on screens later.
     */
    private UserEntity newUser(String phone, String password) {
        return StandIns.newUser(server, repo, phone, password);
    }

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when a button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls because the toast follows a network reply. It compares only the latest toast's text,
     * so each call should follow the action that produces it.
     */
    private static void toastSays(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The account tab as the bottom navigation opens it, once the app has bound its service. */
    private static AccountFragment accountTab() {
        // The app's service is bound and the looper idled before MainActivity is built, as the
        // screens expect that binding.
        StandIns.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_account);
        // Idling lets the navigation transaction triggered by the selected item commit before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation component makes the current destination the nav host's primary navigation
        // fragment, so the tab is read from the host's child fragment manager.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        return (AccountFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = newPhone();
        type(activity, R.id.et_phone, phone);
        activity.binding.btnSendCode.performClick();
        toastSays("发送成功");
        // After a successful send the button is disabled and shows a countdown whose text ends in
        // " 秒".
        assertFalse(activity.binding.btnSendCode.isEnabled());
        assertTrue(activity.binding.btnSendCode.getText().toString().endsWith(" 秒"));
        // The server reports the code it generated for that phone, so no real SMS is involved.
        type(activity, R.id.et_code, server.smsCode(phone));
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_password_confirm, "secret1");
        activity.binding.btnSubmit.performClick();
        toastSays("注册成功，请登录");
        assertTrue(activity.isFinishing());
        // Logging in through the repository with the new password proves the server stored the
        // account.
        assertEquals(phone, run(repo.login(phone, "secret1")).phone);
    }

    @Test
    public void loginChecksInputThenOpensHome() throws Exception {
        String phone = newPhone();
        newUser(phone, "secret");
        // A zero user id stands for no logged-in user, so the login screen starts logged out.
        SessionPrefs.setUserId(0L);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.binding.labelText.performClick();
        // getNextStartedActivity pops starts in order, so each link's target is checked right
        // after its click.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.valueText.performClick();
        assertEquals(ForgotPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the agreement text shows the agreement page; 接受 ticks the box and stores the flag
        activity.binding.unitText.performClick();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        WebView page = agreement.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL points under android_asset/, which is 14 characters long. The remainder
        // is opened from the APK's assets to prove the page ships with the app.
        assertNotNull(activity.getAssets().open(url.substring(url.indexOf("android_asset/") + 14)));
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.binding.checkBox.isChecked());
        assertTrue(MMKV.defaultMMKV().decodeBool("is_agree_privacy_policy", false));
        type(activity, R.id.et_password, "secret");
        // With a password but no phone, the phone check fails first; the toast is read at once
        // because no network call is made.
        activity.binding.submitButton.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_password, "wrong");
        activity.binding.submitButton.performClick();
        // A wrong password fails on the server; afterwards the button is enabled again and the
        // loading dialog is hidden, so the user can retry.
        toastSays("登录失败，请重试!");
        assertTrue(activity.binding.submitButton.isEnabled());
        assertFalse(activity.getLoadingDialog().isShowing());

        type(activity, R.id.et_password, "secret");
        activity.binding.submitButton.performClick();
        toastSays("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful login stores a positive user id and opens MainActivity.
        assertTrue(SessionPrefs.getUserId() > 0);
    }

    @Test
    public void accountTabShowsTheUserAndTheProfileEdits() throws Exception {
        String phone = newPhone();
        newUser(phone, "secret");
        AccountFragment tab = accountTab();
        // A new user's nickname field shows the phone number until a nickname is saved.
        waitFor(() -> phone.equals(tab.binding.tvNickName.getText().toString()));
        assertEquals("LV1", tab.binding.tvLevel.getText().toString());
        // The account details are a preference fragment hosted in fl_account_info inside the tab.
        AccountPreferenceFragment info = (AccountPreferenceFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_account_info);
        waitFor(() -> phone.equals(info.findPreference("phone").getSummary()));

        // 昵称：点资料中的昵称，改名保存
        Preference name = info.findPreference("name");
        // The preference carries the edit screen's intent; the activity is built from that same
        // intent rather than by clicking the preference.
        Intent opened = name.getIntent();
        assertEquals(ModifyNickNameActivity.class.getName(), opened.getComponent().getClassName());
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, opened).setup().get();
        // The edit screen loads the current nickname asynchronously, so the test waits for the
        // field to fill before replacing it.
        waitFor(() -> phone.equals(((EditText) nick.binding.etNickName).getText().toString()));
        ((EditText) nick.binding.etNickName).setText("老张");
        nick.binding.btnConfirm.performClick();
        toastSays("修改成功");
        assertTrue(nick.isFinishing());

        // 地址
        ModifyAddressActivity address = Robolectric.buildActivity(ModifyAddressActivity.class,
                info.findPreference("address").getIntent()).setup().get();
        ((EditText) address.binding.addressInput).setText("  ");
        // An address of only spaces is rejected with a prompt, and the button stays enabled.
        address.binding.btnConfirm.performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        assertTrue(address.binding.btnConfirm.isEnabled());
        ((EditText) address.binding.addressInput).setText("湖北省武汉市江夏区");
        address.binding.btnConfirm.performClick();
        // The screen finishes only after the server replies, so the toast is checked after the
        // wait.
        waitFor(address::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 头像：从相册选一张图片再保存
        ModifyAvatarActivity avatar = Robolectric.buildActivity(ModifyAvatarActivity.class,
                info.findPreference("face").getIntent()).setup().get();
        avatar.binding.btnPick.performClick();
        // Picking goes through ACTION_PICK for a result. The test answers it with a file URI for a
        // 64×64 PNG written to the cache directory.
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(avatar.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        avatar.binding.btnSave.performClick();
        waitFor(avatar::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The DAO read is wrapped in a Single and executed with run, the same way the repository
        // calls are made.
        UserEntity stored = run(Single.fromCallable(() -> repo.database.getMeasureRecordDao().getUser(SessionPrefs.getUserId())));
        assertEquals("老张", stored.nickName);
        assertEquals("湖北省武汉市江夏区", stored.address);
        // The saved portrait path ends in .png, and the server's user detail must hold the same
        // path.
        assertTrue(stored.portrait.endsWith(".png"));
        UserEntity onServer = run(repo.api.getUserDetail());
        assertEquals(stored.portrait, onServer.portrait);

        // 回到“我的”：显示修改后的资料
        tab.onResume();
        info.onResume();
        waitFor(() -> "老张".equals(tab.binding.tvNickName.getText().toString()));
        waitFor(() -> "湖北省武汉市江夏区".equals(info.findPreference("address").getSummary()));
        assertEquals("老张", info.findPreference("name").getSummary());
        // The images load asynchronously, so the test waits for both the avatar view and the
        // preference icon to get a drawable.
        waitFor(() -> tab.binding.ivAvatar.getDrawable() != null && info.findPreference("face").getIcon() != null);
    }

    @Test
    public void forgotPasswordResetsItForTheNextLogin() {
        String phone = newPhone();
        newUser(phone, "old-secret");
        ForgotPwdActivity activity = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(activity, R.id.et_phone, phone);
        activity.binding.btnSendCode.performClick();
        toastSays("发送成功");
        // Moving the clock two seconds checks the countdown text keeps its " 秒" suffix while it
        // ticks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.binding.btnSendCode.getText().toString().endsWith(" 秒"));
        type(activity, R.id.et_code, server.smsCode(phone));
        type(activity, R.id.et_password, "new-secret");
        type(activity, R.id.et_password_confirm, "new-secret");
        activity.binding.btnSubmit.performClick();
        toastSays("修改成功，请登录");
        // A successful reset opens the login screen so the user can log in with the new password.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "new-secret");
        // The agreement box is ticked directly here instead of through the agreement dialog.
        login.binding.checkBox.setChecked(true);
        login.binding.submitButton.performClick();
        toastSays("登录成功");
    }

    @Test
    public void changeAccountSwitchesTheStoredUser() {
        UserEntity first = newUser(newPhone(), "secret");
        UserEntity second = newUser(newPhone(), "secret");
        ChangeAccountActivity activity = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        // The saved users load asynchronously; both created accounts must be listed before a row
        // is clicked.
        waitFor(() -> activity.users.size() == 2);
        // The test does not fix the list order, so the row holding the first user is found by
        // comparing ids.
        int firstRow = activity.users.get(0).userId.equals(first.userId) ? 0 : 1;
        shadowOf(activity.userList).performItemClick(firstRow);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((long) first.userId, SessionPrefs.getUserId());
        assertNotEquals((long) second.userId, SessionPrefs.getUserId());
        // Switching also clears the stored token, then relaunches MainActivity and finishes this
        // screen.
        assertEquals("", MMKV.defaultMMKV().decodeString("current_token"));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearCacheShowsZero() throws Exception {
        // The first activity only supplies the cache directory. The second is built after the
        // 4096-byte file exists, so the size it computes on setup includes the file.
        ClearCacheActivity before = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        File cached = new File(before.getCacheDir(), "tiles/part.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        assertNotEquals("0B", ((TextView) activity.binding.cacheSizeText).getText().toString());
        activity.binding.btnConfirm.performClick();
        // Confirming deletes the cache contents, including nested directories, and the size text
        // drops to "0B".
        assertEquals("0B", ((TextView) activity.binding.cacheSizeText).getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSession() {
        newUser(newPhone(), "secret");
        AccountFragment tab = accountTab();
        tab.binding.logout.performClick();
        toastSays("已退出登录");
        // Logout sets the stored user id back to zero and opens the login screen.
        assertEquals(0, SessionPrefs.getUserId());
        Intent next = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutTabOffersLogin() {
        SessionPrefs.setUserId(0L);
        AccountFragment tab = accountTab();
        // With no user, the tab shows a popup window, which Robolectric records on the
        // application's shadow. Clicking its content view opens login.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeCheckDownloadsTheNewVersion() {
        newUser(newPhone(), "secret");
        // Version code 99 with a download URL on this server. The finally block publishes code 0
        // with an empty link, so later tests on the shared server find no upgrade.
        server.publishUpgrade(99, "2.0", "http://127.0.0.1:" + server.port() + "/yfs-2.0.apk", "修复问题", false);
        try {
            AccountFragment tab = accountTab();
            tab.binding.upgrade.performClick();
            // The title changes only after the upgrade check returns.
            waitFor(() -> "找到新版本".equals(tab.binding.upgradeTitle.getText().toString()));
            assertEquals("修复问题", tab.binding.upgradeRemarks.getText().toString());
            tab.binding.upgradeAction.performClick();
            DownloadManager downloads = (DownloadManager) tab.requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // Exactly one download request is queued by the action button.
            assertEquals(1, shadowOf(downloads).getRequestCount());
            // The download id is kept in the default preferences file, whose name is the package
            // name plus "_preferences". The queued request's URI must equal the fragment's
            // upgradeLink.
            long id = tab.requireActivity().getSharedPreferences("com.cyrenix.yfs_preferences", Context.MODE_PRIVATE)
                    .getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            assertEquals(Uri.parse(tab.upgradeLink), shadowOf(shadowOf(downloads).getRequest(id)).getUri());
        } finally {
            server.publishUpgrade(0, "0", "", "", false);
        }
    }
}
