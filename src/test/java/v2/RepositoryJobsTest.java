package v2;

import static com.cyrenix.yfs.StandIns.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.StandIns;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.AppUpgradeResponse;
import com.cyrenix.yfs.data.dto.RecordResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.SessionPrefs;
import app.network.ApiClient;
import io.reactivex.rxjava3.core.Single;
import retrofit2.HttpException;
import server.YfsServer;

/**
 * The repository jobs against the stand-in server on localhost, called as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryJobsTest {
    static final YfsServer server = StandIns.startServer(0);

    private UserRepository repo;

    @Before
    public void pointAtStandIn() {
        StandIns.pointAt(server);
        StandIns.payAt(server);
        repo = YFSApp.getRepository(UserRepository.class);
    }

    private UserEntity newUser(String phone) {
        run(repo.sendSmsCode(phone));
        assertEquals("注册成功", run(repo.register(phone, "secret", server.smsCode(phone))));
        return run(repo.login(phone, "secret"));
    }

    private static MeasureRecordEntity field(String name) {
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.userId = SessionPrefs.getUserId();
        record.name = name;
        record.type = MeasureRecordEntity.POINT;
        record.area = 2.5f;
        record.latitude = 30.5;
        record.longitude = 120.5;
        record.startTime = new Date();
        return record;
    }

    private ArrayList<MeasureRecordEntity> localRecords() {
        return run(Single.fromCallable(() -> repo.database.getRemoteKeysDao().findInBounds(SessionPrefs.getUserId(), 30, 31, 120, 121)));
    }

    @Test
    public void registersLogsInAndStoresTheSession() {
        UserEntity user = newUser("13800000001");
        assertEquals(user.userId.longValue(), SessionPrefs.getUserId());
        assertEquals(user.accessToken, MMKV.defaultMMKV().decodeString("current_token"));
        assertEquals("13800000001", run(Single.fromCallable(() -> repo.database.getMeasureRecordDao().getUser(user.userId))).phone);
        assertEquals(user.userId, run(repo.loadCurrentUser()).userId);
        assertTrue("no VIP time without a paid order", user.isExpired());
    }

    @Test
    public void uploadsListsEditsAndDeletesARecord() {
        newUser("13800000002");
        MeasureRecordEntity record = field("东地");
        assertEquals("保存成功", run(repo.uploadRecord(record)));
        assertNotNull(record.id);
        assertEquals(record.id, localRecords().get(0).id);

        DatabaseRepository.JsonParams params = DatabaseRepository.newJsonParams();
        params.put(record.id, "id");
        params.put("西地", "name");
        params.put(1.0, "slope");
        params.put(80f, "unitPrice");
        params.put(200.0, "totalPrice");
        assertEquals(true, run(repo.api.updateMeasure(params.build()).map(new RecordUpdater(repo, record.id, "西地", 1.0, 80f, 200.0))));
        assertEquals("西地", localRecords().get(0).name);
        RecordResponse list = run(repo.api.getMeasures(null, null, null, null, null, 1, Integer.MAX_VALUE));
        assertEquals("西地", list.getData().get(0).name);

        assertEquals(true, run(repo.deleteDraftSync(record.id)));
        assertTrue(localRecords().isEmpty());
        HttpException none = (HttpException) run(repo.api.getMeasures(null, null, null, null, null, 1, 10).map(r -> (Object) r).onErrorReturn(e -> e));
        assertEquals(404, none.code());
    }

    @Test
    public void keepsARecordAsDraftWhenTheServerCannotBeReachedAndUploadsItLater() {
        newUser("13800000003");
        ApiClient.ApiService online = repo.api;
        System.setProperty("yfs.base.url", "http://yfs-server.invalid/yfs/");
        ApiClient.service = null;
        repo.api = ApiClient.getService();
        assertEquals("当前网络保存失败，已保存到草稿！", run(repo.uploadRecord(field("北地"))));
        repo.api = online;

        // As YFSService.syncDrafts and saveDraft do it.
        List drafts = (List) run(Single.just(SessionPrefs.getUserId()).map(new UserFlowMapper(repo, 0)));
        assertEquals(1, drafts.size());
        DraftRecordEntity draft = (DraftRecordEntity) drafts.get(0);
        long draftId = draft.id;
        draft.id = null;
        assertEquals(true, run(repo.api.addMeasure(DatabaseRepository.toJsonBody(draft)).map(new ActionHandler(repo, draftId, 0))));
        assertEquals(0, ((List) run(Single.just(SessionPrefs.getUserId()).map(new UserFlowMapper(repo, 0)))).size());
        assertEquals("北地", run(repo.api.getMeasures(null, null, null, null, null, 1, 10)).getData().get(0).name);
    }

    @Test
    public void refreshesTheTokenAndEndsTheSessionWhenItExpired() {
        UserEntity user = newUser("13800000004");
        assertEquals(true, run(repo.refreshToken(user.userId, user.refreshToken)));
        String fresh = MMKV.defaultMMKV().decodeString("current_token");
        assertFalse(fresh.equals(user.accessToken));
        assertEquals(fresh, run(Single.fromCallable(() -> repo.database.getMeasureRecordDao().getUser(user.userId))).accessToken);
        assertEquals(user.userId, run(repo.loadCurrentUser()).userId);

        server.expireTokens();
        String refresh = MMKV.defaultMMKV().decodeString("current_refresh_token");
        assertEquals(false, run(repo.refreshToken(user.userId, refresh)));
        assertEquals(0, SessionPrefs.getUserId());
        assertTrue(run(Single.fromCallable(() -> repo.database.getMeasureRecordDao().getAllUsers())).isEmpty());
    }

    @Test
    public void aRequestWithAnExpiredTokenSendsTheUserToLogin() {
        newUser("13800000005");
        server.expireTokens();
        Throwable error = run(repo.loadCurrentUser().map(u -> (Throwable) null).onErrorReturn(e -> e));
        assertEquals(401, ((HttpException) error).code());
        assertEquals("", MMKV.defaultMMKV().decodeString("current_token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(YFSApp.instance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksForAnUpgrade() {
        newUser("13800000006");
        assertEquals("没有找到版本更新", run(repo.fetchUpgradeInfo()).remarks);
        server.publishUpgrade(89, "2.1.0", "http://127.0.0.1/yfs.apk", "修复若干问题", false);
        AppUpgradeResponse upgrade = run(repo.fetchUpgradeInfo());
        assertEquals(Integer.valueOf(89), upgrade.versionCode);
        assertEquals("http://127.0.0.1/yfs.apk", upgrade.link);
    }

    @Test
    public void aVipOrderIsSignedForWeChatButStaysUnpaid() {
        newUser("13800000007");
        String recordSn = run(repo.buyVip(2)).recordSn;
        PayReq payReq = new PayReq();
        payReq.appId = "wx0000000000000000";
        payReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        payReq.nonceStr = "n0nce";
        Map<String, Object> order = new HashMap<>();
        order.put("out_trade_no", recordSn);
        payReq = run(YFSApp.getRepository(WxPayRepository.class).prepay(order, payReq));
        assertTrue(payReq.prepayId.startsWith("wx"));
        assertFalse(payReq.sign.isEmpty());

        DatabaseRepository.JsonParams params = DatabaseRepository.newJsonParams();
        params.put(recordSn, "recordSn");
        params.put("4200000000", "paySn");
        params.put(1, "payResult");
        run(repo.api.updateMemberRecord(params.build()));
        assertEquals(Integer.valueOf(1), run(repo.getBuyVipRecords()).get(0).state);
        assertTrue(run(repo.loadCurrentUser()).isExpired());
    }
}
