/*
 * Turns a watchdog hang report into an event. The report is first written with Java serialization
 * to a discarded stream, so a report that cannot be serialized raises an IOException, rethrown as
 * RuntimeException, before anything is sent. A non-null event is then dispatched and uploaded.
 */
package tracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import bits.MessageDispatcher;
import model.Event;
import report.EventUploader;
import sdk.HangReport;
import sdk.Watchdog;

public final class EventReporter implements Watchdog.Listener {
    @Override
    public void onReport(HangReport report) {
        try {
            // 先序列化一次，无法序列化时抛出异常
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(report);
            Event.getSerializer().getClass();
            Event.serialize(report).getClass();
            Event event = Event.createReportEvent(report);
            if (event != null) {
                MessageDispatcher.dispatch(event);
                EventUploader.instance.upload(event);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
