package model;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.UUID;

import sdk.HangReport;

/**
 * Stands in for the analytics SDK's event: its type ("page", "report" or the event code), a message id and named
 * values; the SDK's factories for page, coded and hang-report events sit here as static methods.
 */
public final class Event {
    private static final Gson GSON = new Gson();

    public final String type;
    public String messageId = UUID.randomUUID().toString();
    public final LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();
    public String refererRoute;

    public Event(String type) {
        this.type = type;
    }

    public void put(Object value, String key) {
        attributes.put(key, value);
    }

    public void setRefererRoute(String refererRoute) {
        this.refererRoute = refererRoute;
    }

    /** A page event; duration is how long the page was shown, in ms (0 when it starts). */
    public static Event createPageEvent(long duration) {
        Event event = new Event("page");
        event.put(duration, "duration");
        return event;
    }

    public static Event createEvent(int type, Request request) {
        Event event = new Event(String.valueOf(type));
        event.put(request.code, "code");
        if (request.attribute != null) {
            event.attributes.putAll(request.attribute.values);
        }
        return event;
    }

    public static Event createReportEvent(HangReport report) {
        Event event = new Event("report");
        event.put(serialize(report), "report");
        return event;
    }

    /** The page's route: its activity class name, without the instance part after '@'. */
    public static String routeOf(String url) {
        int at = url.indexOf('@');
        return at < 0 ? url : url.substring(0, at);
    }

    public static Gson getSerializer() {
        return GSON;
    }

    public static String serialize(Object value) {
        return GSON.toJson(value);
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
