/*
 * Creates shared RxJava scheduler instances through nested holder classes and exposes the single,
 * IO and trampoline schedulers as static fields. The static initializer reads the holder instances
 * in the order new-thread, single, IO, computation, and takes trampoline from
 * TrampolineScheduler.instance() between IO and computation. Reading a holder field initialises
 * that holder, so all four holder schedulers are built when Schedulers itself is initialised. The
 * new-thread and computation instances are checked but not stored here; they stay reachable
 * through their holders.
 */
package app.rxutil;

import java.util.Objects;

import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

/**
 * Holds the shared scheduler instances; each one is checked for null when the class is initialised.
 */
public final class Schedulers {

    /** Single 调度器. */
    public static final SingleScheduler single;

    /** IO调度器. */
    public static final IoScheduler io;

    /** Trampoline 调度器. */
    public static final TrampolineScheduler trampoline;

    static {
        // Any failure is rethrown through ExceptionHelper.wrapOrThrow, which makes the
        // initialisation of Schedulers itself fail.
        try {
            Objects.requireNonNull(NewThreadHolder.instance, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        SingleScheduler singleScheduler;
        try {
            singleScheduler = SingleHolder.instance;
            Objects.requireNonNull(singleScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        single = singleScheduler;
        IoScheduler ioScheduler;
        try {
            ioScheduler = IoHolder.instance;
            Objects.requireNonNull(ioScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        io = ioScheduler;
        trampoline = TrampolineScheduler.instance();
        try {
            Objects.requireNonNull(ComputationHolder.instance, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /** 新线程调度器. */
    public static final class NewThreadHolder {
        /**
         * Created when NewThreadHolder is first initialised, which the static block above forces.
         */
        public static final NewThreadScheduler instance
                = new NewThreadScheduler();
    }

    /** Single 调度器. */
    public static final class SingleHolder {
        public static final SingleScheduler instance
                = new SingleScheduler();
    }

    /** IO调度器. */
    public static final class IoHolder {
        public static final IoScheduler instance
                = new IoScheduler();
    }

    /** Computation 调度器. */
    public static final class ComputationHolder {
        public static final ComputationScheduler instance
                = new ComputationScheduler();
    }

}
// end of Schedulers class
