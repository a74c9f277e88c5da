/*
 * Base for a Subscription that also implements SimpleQueue and extends AtomicInteger; offer always
 * throws UnsupportedOperationException, so values cannot be queued through it.
 */
package app.rx;

import io.reactivex.rxjava3.operators.SimpleQueue;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AtomicSubscriptionBase<T> extends AtomicInteger implements SimpleQueue, Subscription {
    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
