package app.rx;

import app.error.ErrorPlugins;
import app.exception.ProtocolException;
import app.subscribe.Subscription;

public enum SubscriptionHelper implements Subscription {
    CANCELLED;

    @Override
    public final void request(long n) {

    }

    @Override
    public final void cancel() {

    }

    /**
     * A non-positive count is reported through ErrorPlugins rather than thrown. Callers should
     * ignore the request when this returns false.
     */
    public static boolean checkRequestCount(long n) {
        if (n <= 0L) {
            ErrorPlugins.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    /**
     * Does not store next. When current is already set, next is cancelled and the duplicate is
     * reported, so only the first subscription stays active.
     */
    public static boolean setOnce(Subscription current, Subscription next) {
        if (next == null) {
            ErrorPlugins.onError(new NullPointerException("next is null"));
            return false;
        }

        if (current != null) {
            next.cancel();
            ErrorPlugins.onError(new ProtocolException("Subscription already set!"));
            return false;
        }

        return true;
    }
}
