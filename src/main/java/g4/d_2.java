package g4;

/**
 * gif图片资源包装引用
 */
public final class d_2 extends e4.c<c> {
    public d_2(c drawable) {
        super(drawable);
    }

    @Override
    public final Class<c> c() {
        return c.class;
    }

    @Override
    public final int b() {
        // The reported size is state.a.g() plus state.o.
        f_2 state = ((c) a).a.a;
        return state.a.g() + state.o;
    }

    @Override
    public final void recycle() {
        ((c) a).stop();
        ((c) a).d = true;
        f_2 state = ((c) a).a.a;
        state.c.clear();
        // Each held bitmap is returned and its field nulled, so a second recycle does not return
        // the same bitmap twice.
        if (state.l != null) {
            state.e.d(state.l);
            state.l = null;
        }
        state.f = false;
        if (state.i != null) {
            state.d.a(state.i);
            state.i = null;
        }
        if (state.k != null) {
            state.d.a(state.k);
            state.k = null;
        }
        if (state.n != null) {
            state.d.a(state.n);
            state.n = null;
        }
        state.a.clear();
        state.j = true;
    }

    @Override
    public final void initialize() {
        ((c) a)
                .a.a.l.prepareToDraw();
    }
}
