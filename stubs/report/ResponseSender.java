package report;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import model.Event;

/**
 * Stands in for the analytics SDK's sender of page and fps events: they wait in responses (no analytics server here).
 */
public final class ResponseSender {
    public static final List<Event> responses = Collections.synchronizedList(new LinkedList<>());

    public static void send(Event event) {
        responses.add(event);
    }
}
