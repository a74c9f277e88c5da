package sdk;

/**
 * Stands in for the analytics SDK's hang watchdog: the two callbacks the app implements.
 */
public final class Watchdog {

    public interface Listener {
        void onReport(HangReport report);
    }

    public interface Interceptor {
        long intercept(long elapsed);
    }
}
