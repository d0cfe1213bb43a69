package unnamed;

/** Stand-in for the base continuation of the coroutine machinery merged into the app. */
public abstract class AbstractCoroutine implements Continuation2 {
    public final Continuation2 completion;

    public AbstractCoroutine(Continuation2 completion) {
        this.completion = completion;
    }

    public void releaseIntercepted() {
    }
}
