package unnamed;

public abstract class ContinuationImpl extends AbstractCoroutine {
    public final CoroutineContext _context;
    public transient Continuation2 intercepted;

    public ContinuationImpl(Continuation2 continuation2) {
        // The context is taken from the parent continuation. A null parent gives a null context.
        this(continuation2, continuation2 != null ? continuation2.e() : null);
    }

    public ContinuationImpl(Continuation2 continuation2, CoroutineContext coroutineContext) {
        super(continuation2);
        this._context = coroutineContext;
    }

    @Override // unnamed.Continuation2
    public final CoroutineContext e() {
        CoroutineContext coroutineContext = this._context;
        return coroutineContext;
    }

    @Override // unnamed.AbstractCoroutine
    public final void releaseIntercepted() {
        Continuation2 continuation2 = this.intercepted;
        if (continuation2 != null && continuation2 != this) {
            e().l(JobKey.f);
            Scheduler scheduler = (Scheduler) continuation2;
            scheduler.l();
            CancellableContinuation cancellableContinuation = scheduler.n();
            if (cancellableContinuation != null) {
                cancellableContinuation.q();
            }
        }
        this.intercepted = EmptyCoroutineContext.c;
    }

}
