package tracking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import model.Event;
import report.EventUploader;
import report.ResponseSender;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    @Test
    public void aShownPageIsReportedOnStopAndTheAppGoesToTheBackground() {
        // YFSApp.onCreate starts the tracker once per process, so an earlier test's Application may hold it:
        // this Application gets one of its own (besides the one YFSApp may have started).
        ActivityLifecycleTracker.instance = null;
        SdkInit.initActivityTracker();

        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        List<Event> sent = ResponseSender.responses;
        Event stop = sent.get(sent.size() - 1);
        assertEquals("android.app.Activity", stop.attributes.get("currentRoute"));
        Event start = null;
        for (Event e : sent) if (e != stop && e.messageId.equals(stop.messageId)) start = e;
        assertEquals(0L, start.attributes.get("duration"));
        List<Event> uploaded = EventUploader.instance.queue;
        assertEquals(1026, uploaded.get(uploaded.size() - 1).attributes.get("code"));
    }
}
