package app.callback;

import java.io.IOException;

/**
 * Placeholder open helper; none of its members is meant to be reached.
 */
public final class StubDatabase implements n1.b_2, DelegateHolder {

    @Override
    public final void close() {
        // Every member here throws NullPointerException, because throw null raises it; only
        // getDelegate returns, and it returns null.
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public final n1.a_2 w() {
        throw null;
    }

    @Override
    public final n1.b_2 getDelegate() {
        return null;
    }

    public static final class StubSession implements n1.a_2{
        @Override
        public final void close() throws IOException {
            throw null;
        }
    }
    public static final class StubHandle implements n1.e_2 {
    }

}
