/*
 * Continuation base that keeps its coroutine context in a field and, on release, hands back a
 * previously intercepted continuation. The one-argument constructor takes the context from the
 * completion, or uses null when there is no completion.
 */
package unnamed;

public abstract class ContinuationImpl extends AbstractCoroutine {
    public final CoroutineContext _context;
    public transient Continuation2 intercepted;

    public ContinuationImpl(Continuation2 completion) {
        this(completion, completion != null ? completion.getContext() : null);
    }

    public ContinuationImpl(Continuation2 completion, CoroutineContext coroutineContext) {
        super(completion);
        this._context = coroutineContext;
    }

    @Override
    public final CoroutineContext getContext() {
        return this._context;
    }

    @Override
    public final void releaseIntercepted() {
        // Nothing is handed back when interception never happened (null) or when the continuation
        // intercepted to itself.
        Continuation2 interceptedContinuation = this.intercepted;
        if (interceptedContinuation != null && interceptedContinuation != this) {
            getContext().get(JobKey.INTERCEPTOR_KEY);
            // The intercepted continuation is assumed to be a Scheduler; any other type throws
            // ClassCastException here.
            Scheduler scheduler = (Scheduler) interceptedContinuation;
            scheduler.awaitReusability();
            CancellableContinuation cancellableContinuation = scheduler.getReusableCancellableContinuation();
            if (cancellableContinuation != null) {
                cancellableContinuation.detachChild();
            }
        }
        // Set on every path, whether or not anything was released above.
        this.intercepted = EmptyCoroutineContext.INSTANCE;
    }

}
