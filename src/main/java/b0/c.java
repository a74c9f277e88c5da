package b0;

import androidx.fragment.app.z;

/**
 * Two callbacks, each given a z fragment.
 */
public interface c {
    void b(z fragment);

    void f(z fragment);
}
