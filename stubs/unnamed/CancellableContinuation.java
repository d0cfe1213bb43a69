package unnamed;

/** Stand-in for the coroutine cancellable continuation merged into the app; only lets the library-side files compile. */
public class CancellableContinuation {
    public void detachChild() {
    }

    public void invokeOnCancellation(SelectBuilder segment, int index) {
    }

    public void resume(Object value, Object onCancellation) {
    }

    public void resumeWith(Object result) {
    }

    public Object getResult() {
        return null;
    }

    public void releaseClaimedReusableContinuation() {
    }
}
