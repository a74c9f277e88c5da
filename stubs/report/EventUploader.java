package report;

import java.util.ArrayList;
import java.util.List;

import model.Event;

/**
 * Stands in for the analytics SDK's uploader. There is no analytics server here: the events it is given stay queued.
 */
public final class EventUploader {
    public static final EventUploader instance = new EventUploader();

    public final List<Event> queue = new ArrayList<>();

    public synchronized void upload(Event event) {
        queue.add(event);
    }
}
