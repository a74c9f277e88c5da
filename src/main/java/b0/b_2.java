package b0;

import android.content.res.Configuration;

import androidx.fragment.app.y_2;

/**
 * Takes a Configuration listener and a y_2 fragment.
 */
public interface b_2 {
    void a(k0.a_2<Configuration> listener);

    void c(y_2 fragment);
}
