/*
 * Base for cancellable handlers attached to a CoroutineJob. It reports no parent scope, and
 * unregisterFromJob removes the handler from its job. The job field must be assigned before
 * getJob, unregisterFromJob or toString is called. Subclasses supply isOnCancelling and invoke
 * with the cause.
 */
package unnamed;

public abstract class AbstractJobTask extends BaseTask implements JobOwner, Disposable {
    public CoroutineJob job;

    @Override
    public final boolean isCancellable() {
        return true;
    }

    @Override
    public final void unregisterFromJob() {
        getJob().removeNode(this);
    }

    @Override
    public final DispatchTarget getParentScope() {
        return null;
    }

    public final CoroutineJob getJob() {
        CoroutineJob job = this.job;
        if (job != null) {
            return job;
        }
        AppState.throwUninitialized("job");
        // The throw null only gives the compiler a throw on this path; if throwUninitialized were
        // to return, a NullPointerException would be raised here instead.
        throw null;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "@" + EmojiFontProvider.hexAddress(this) + "[job@" + EmojiFontProvider.hexAddress(getJob()) + "]";
    }

    public abstract boolean isOnCancelling();

    public abstract void invoke(Throwable cause);
}
