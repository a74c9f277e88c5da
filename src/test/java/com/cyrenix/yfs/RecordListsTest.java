/*
 * Runs the record list screens against a local test server. Before each test a new user logs in,
 * and each test uploads records through the repository. It then builds an activity with
 * Robolectric and measures and lays out its RecyclerView by hand so that row views exist. API
 * callbacks are posted to the main looper, so waitFor idles that looper until the adapter reflects
 * the server's answer. The tests cover paging by day, filtering by date range, deleting checked
 * rows, offline drafts synced by the service, and grouping by initial letter.
 */
package com.cyrenix.yfs;

import static com.cyrenix.yfs.StandIns.recordsOnServer;
import static com.cyrenix.yfs.StandIns.run;
import static com.cyrenix.yfs.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordGroupEntity;
import com.cyrenix.yfs.service.YFSService;
import com.cyrenix.yfs.ui.record.RecordByNameActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import adapter.RecordRemarkAdapter;
import app.auth.SessionPrefs;
import app.ble.KeepAliveTimer;
import app.network.ApiClient;
import server.YfsServer;
import v2.UserRepository;

/**
 * The record lists (by day, drafts, by name) against the stand-in server, started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {
    /**
     * Started once when the class loads; port 0 takes any free port, and pointAt reads this
     * server's base URL before each test.
     */
    static final YfsServer server = StandIns.startServer(0);

    /**
     * The logged-in user's repository; save, the server counts and the drafts test all use its api
     * field directly.
     */
    private UserRepository repo;

    @Before
    public void logIn() {
        StandIns.pointAt(server);
        // pointAt has just set ApiClient.service to null and changed the base URL, so getService
        // is asked again for this server. The wrap moves enqueued callbacks onto the main looper
        // that waitFor idles.
        ApiClient.service = StandIns.onMainThread(ApiClient.getService());
        repo = YFSApp.getRepository(UserRepository.class);
        // A new phone number per test gives a user with no records, which the exact record counts
        // below depend on.
        StandIns.newUser(server, repo, StandIns.newPhone(), "secret");
    }

    /** Saves a record as the result screen does. */
    private MeasureRecordEntity save(String name, String startTime) throws Exception {
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.userId = SessionPrefs.getUserId();
        record.name = name;
        record.type = RecordEntity.POINT;
        record.area = 1.5f;
        record.areaUnit = "亩";
        record.totalPrice = 150f;
        // Parsed with Locale.CHINA in the JVM's default time zone; for example, "2024-05-12
        // 15:00:00" makes 田12b the later of the two records on the 12th.
        record.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime);
        // The end is 600000 ms, or ten minutes, after the start.
        record.endTime = new Date(record.startTime.getTime() + 600000);
        // Blocks on an io thread until the upload finishes, so the record exists before any
        // activity is built.
        run(repo.uploadRecord(record));
        return record;
    }

    /**
     * Keeps only the day headers from the adapter's mixed list of headers and records, in list
     * order, so tests compare days rather than rows.
     */
    private static List<String> days(RecordActivity activity) {
        List<String> days = new ArrayList<>();
        for (Object item : activity.adapter.items) {
            if (item instanceof RecordGroupEntity) {
                days.add(((RecordGroupEntity) item).getDate());
            }
        }
        return days;
    }

    /**
     * Opens the field's date picker, sets and confirms the date, then idles the main looper so the
     * activity handles the choice.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so June is passed as 5.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRecordsByDayAndLoadsFurtherPagesOnScroll() throws Exception {
        // Twelve days with one record each, plus a second record on the 12th: 13 records over 12
        // days.
        for (int day = 1; day <= 12; day++) {
            save("田" + day, String.format("2024-05-%02d 09:30:00", day));
        }
        save("田12b", "2024-05-12 15:00:00");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        waitFor(() -> activity.adapter.items != null);
        // The first load holds 10 of the 12 days, newest first.
        assertEquals(10, days(activity).size());
        assertEquals("2024-05-12", days(activity).get(0));
        RecyclerView list = activity.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("2024-05-12", ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        // The first row is the 12th's header, and its count covers both 田12 and 田12b.
        assertEquals("2 条", ((TextView) list.getChildAt(0).findViewById(R.id.tv_total_count)).getText().toString());

        // Row 1 is the first record under that header. The wait below polls getMeasures with first
        // argument "0" until it counts one record; errors count as 0, so polling continues.
        list.getChildAt(1).findViewById(R.id.btn_visible).performClick();
        waitFor(() -> run(repo.api.getMeasures("0", null, null, null, null, 1, 10).map(r -> r.getCount()).onErrorReturnItem(0)) == 1);

        // Scrolling to the last row and laying out again binds the end of the list, which the wait
        // below needs for the remaining days to arrive.
        list.scrollToPosition(activity.adapter.getItemCount() - 1);
        list.layout(0, 0, 480, 800);
        waitFor(() -> days(activity).size() == 12);
        assertEquals("2024-05-01", days(activity).get(11));
        // After the second load all 12 days are listed with 2024-05-01 last, and loadFinished is
        // set.
        assertTrue(activity.adapter.loadFinished);
    }

    @Test
    public void filtersByDateRangeAndAnEndBeforeTheStartFindsNothing() throws Exception {
        save("一", "2024-06-01 08:00:00");
        save("二", "2024-06-02 08:00:00");
        save("三", "2024-06-03 08:00:00");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Three records on three separate days.
        waitFor(() -> activity.adapter.items != null && days(activity).size() == 3);

        pickDate(activity.binding.startDateText, 2024, 6, 2);
        pickDate(activity.binding.endDateText, 2024, 6, 3);
        // isRefreshing is awaited because the list only changes once the reload answers.
        waitFor(() -> !activity.isRefreshing);
        // The start date is stored with a time of 00:00:00.
        assertEquals("2024-06-02 00:00:00", activity.startDate);
        assertEquals(List.of("2024-06-03", "2024-06-02"), days(activity));

        // An end date of 06-01 falls before the start of 06-02, so the reload finds nothing and a
        // toast replaces the rows.
        pickDate(activity.binding.endDateText, 2024, 6, 1);
        waitFor(() -> !activity.isRefreshing);
        assertTrue(days(activity).isEmpty());
        assertEquals("没有测量记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheCheckedRecordsAndOpensOneInDetail() throws Exception {
        MeasureRecordEntity kept = save("留", "2024-07-01 08:00:00");
        save("删一", "2024-07-02 08:00:00");
        save("删二", "2024-07-02 09:00:00");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        waitFor(() -> activity.adapter.items != null);
        RecyclerView list = activity.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // rows: day 07-02, 删二, 删一, day 07-01, 留
        list.getChildAt(4).findViewById(R.id.content).performClick();
        // Clicking the last row, 留, starts the result screen in detail mode. Building it from that
        // same intent checks that it shows the record save returned.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("detail", detail.getStringExtra("test_result_action"));
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, detail).setup().get();
        assertEquals("留", result.viewBinding.tvName.getText().toString());
        assertEquals(kept.id, result.record.id);

        // A long click on the first record row turns on selection and shows the select bar.
        list.getChildAt(1).findViewById(R.id.content).performLongClick();
        assertEquals(View.VISIBLE, activity.binding.selectBar.getVisibility());
        activity.binding.selectAllCheckBox.performClick();
        // Select all checks every row, and this layout rebinds the rows. Unchecking row 4 (留) then
        // leaves only the two 07-02 records checked.
        list.layout(0, 0, 480, 800);
        list.getChildAt(4).findViewById(R.id.cb_record_del).performClick();
        activity.binding.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the negative button carries on with the deletion, as the toast awaited next shows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !activity.isRefreshing);
        // Two of three records are gone, the 07-02 header goes with them, and selection mode ends.
        assertEquals(1, recordsOnServer(repo.api));
        assertEquals(List.of("2024-07-01"), days(activity));
        assertEquals(View.GONE, activity.binding.selectBar.getVisibility());
    }

    @Test
    public void aRecordSavedOfflineWaitsUnderDraftsAndIsUploadedOnceTheServerIsBack() throws Exception {
        // Kept so the working client can be restored later in the test.
        ApiClient.ApiService online = repo.api;
        // A host under .invalid never resolves, so the upload fails and save leaves the record as
        // a local draft.
        System.setProperty("yfs.base.url", "http://yfs-server.invalid/yfs/");
        ApiClient.service = null;
        // repo keeps its own reference, so it is pointed at the new client as well as
        // ApiClient.service.
        repo.api = ApiClient.service = StandIns.onMainThread(ApiClient.getService());
        save("草稿地", "2024-08-01 08:00:00");

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Waits until the menu exists and its drafts item is visible before clicking it.
        waitFor(() -> records.optionsMenu != null && records.optionsMenu.findItem(R.id.by_draft).isVisible());
        shadowOf(records).clickMenuItem(R.id.by_draft);
        Intent intent = shadowOf(records).getNextStartedActivity();
        DraftRecordActivity drafts = Robolectric.buildActivity(DraftRecordActivity.class, intent).setup().get();
        RecyclerView list = drafts.binding.recyclerView;
        waitFor(() -> drafts.adapter.getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("草稿地", ((TextView) list.getChildAt(0).findViewById(R.id.tv_remark)).getText().toString());

        YFSService service = Robolectric.buildService(YFSService.class).get();
        new KeepAliveTimer(service).onTick(0);
        // A keep-alive tick while the server cannot be reached sets runningState to false and
        // leaves the draft in place.
        waitFor(() -> Boolean.FALSE.equals(service.runningState.getValue()));
        assertEquals(1, drafts.adapter.getItemCount());

        // With the working client back, the next tick sets runningState to true and the service
        // creates draftSyncTimer.
        repo.api = online;
        new KeepAliveTimer(service).onTick(0);
        waitFor(() -> Boolean.TRUE.equals(service.runningState.getValue()));
        waitFor(() -> service.draftSyncTimer != null);
        // Advancing the main looper 3 s lets that timer fire, so the draft is uploaded and leaves
        // the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> drafts.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, drafts.binding.emptyView.getVisibility());
        assertEquals(1, recordsOnServer(repo.api));
    }

    @Test
    public void groupsRecordsByInitialAndTheIndexJumpsToAGroup() throws Exception {
        // Twenty records starting with 北 form the b group, 东地 forms d, and ★ falls under *.
        for (int i = 0; i < 20; i++) {
            save("北" + i, "2024-09-01 08:00:00");
        }
        save("东地", "2024-09-02 08:00:00");
        save("★", "2024-09-03 08:00:00");
        RecordByNameActivity activity = Robolectric.buildActivity(RecordByNameActivity.class).setup().get();
        waitFor(() -> activity.remarkItems != null);
        // Positions: 0 is the b title, 1–20 its records, 21 the d title, 22 东地, 23 the * title and
        // 24 ★.
        assertEquals("b", activity.remarkItems.get(0).text);
        RecordRemarkAdapter.RemarkItem d = activity.remarkItems.get(21);
        assertTrue(d.isTitle);
        assertEquals("d", d.text);
        assertEquals("东地", activity.remarkItems.get(22).entity.name);
        assertEquals("*", activity.remarkItems.get(23).text);
        assertEquals("★", activity.remarkItems.get(24).entity.name);

        RecyclerView list = activity.binding.recyclerView;
        RecyclerView index = activity.binding.indexView;
        // Both the list and the letter index are laid out by hand so that their children exist.
        for (RecyclerView view : new RecyclerView[]{list, index}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 400, 600);
        }
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("detail", detail.getStringExtra("test_result_action"));
        // The record travels as a string extra that contains its name.
        assertTrue(detail.getStringExtra("measure_record_entity").contains("北"));

        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // In a list 600 pixels high, the d title at position 21 starts off screen.
        assertFalse(layout.findLastVisibleItemPosition() >= 21);
        // Index child 1 shows D in capitals, although the group text is d.
        TextView letter = index.getChildAt(1).findViewById(R.id.tv_value);
        assertEquals("D", letter.getText().toString());
        letter.performClick();
        // The jump may scroll smoothly, so the looper is advanced 1 s in 20 ms steps, with a
        // layout after each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.layout(0, 0, 400, 600);
        }
        assertTrue(layout.findLastVisibleItemPosition() >= 21);
    }
}
