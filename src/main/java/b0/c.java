package b0;

import androidx.core.util.Consumer;

/**
 * Adds and removes a trim-memory level listener.
 */
public interface c {
    void b(Consumer<Integer> listener);

    void f(Consumer<Integer> listener);
}
