/*
 * Holds a CANCELLED Subscription whose request and cancel do nothing, plus checks that report
 * Reactive Streams rule breaks to RxJavaPlugins.onError instead of throwing.
 */
package app.rx;

import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

public enum SubscriptionHelper implements Subscription {
    CANCELLED;

    @Override
    public final void request(long n) {

    }

    @Override
    public final void cancel() {

    }

    /**
     * Zero and negative counts are reported and return false.
     */
    public static boolean checkRequestCount(long n) {
        if (n <= 0L) {
            RxJavaPlugins.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    /**
     * Stores nothing itself: true means the caller may store next, and a second subscription is
     * cancelled before false is returned.
     */
    public static boolean setOnce(Subscription current, Subscription next) {
        if (next == null) {
            RxJavaPlugins.onError(new NullPointerException("next is null"));
            return false;
        }

        if (current != null) {
            next.cancel();
            RxJavaPlugins.onError(new ProtocolViolationException("Subscription already set!"));
            return false;
        }

        return true;
    }
}
