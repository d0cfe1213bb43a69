package unnamed;

/**
 * Stand-in for the suspend-lambda base of the coroutine machinery merged into the app: create binds
 * a copy to its receiver and invokeSuspend runs the body, which the app's callers run on their own
 * dispatcher.
 */
public abstract class SuspendLambda extends ContinuationImpl {
    public final int arity;

    public SuspendLambda(int arity, Continuation2 completion) {
        super(completion);
        this.arity = arity;
    }

    public abstract Continuation2 create(Continuation2 completion, Object receiver);

    public abstract Object invokeSuspend(Object result);
}
