/*
 * A CompletionState from a throwable and a flag, plus a volatile int field changed only through
 * the shared atomic updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ResumedState extends CompletionState {
    public static final AtomicIntegerFieldUpdater resumedUpdater;
    private volatile int _resumed$volatile;

    public ResumedState(Throwable th, boolean z) {
        super(th, z);
    }

    static {
        // The updater finds the field by name, so renaming _resumed$volatile makes class
        // initialisation fail.
        resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumedState.class, "_resumed$volatile");
    }
}
