package b0;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

/**
 * Adds and removes a Configuration listener.
 */
public interface b_2 {
    void a(Consumer<Configuration> listener);

    void c(Consumer<Configuration> listener);
}
