/*
 * Immutable pairing of a non-null value with a time and a non-null TimeUnit, with equality over
 * all three fields.
 */
package app.rxutil;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Container for a value together with a time and its unit.
 *
 * @param <T> the contained value
 */
public final class Timed<T> {
    public final T value;
    public final long time;
    public final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        // A null value or unit fails at construction with a NullPointerException carrying the
        // given message, so equals, hashCode and toString can use them without null checks.
        this.value = Objects.requireNonNull(value, "value is null");
        this.time = time;
        this.unit = Objects.requireNonNull(unit, "unit is null");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Timed)) {
            return false;
        }
        Timed<?> v = (Timed<?>) o;
        return Objects.equals(value, v.value) && time == v.time && Objects.equals(unit, v.unit);
    }

    @Override
    public int hashCode() {
        int h = value.hashCode();
        // Folds the time into the hash by XORing it with its own unsigned right shift by 31, then
        // mixes in the unit, multiplying by 31 at each step.
        h = h * 31 + (int) (time ^ (time >>> 31));
        h = h * 31 + unit.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
