package unnamed;

/** Stand-in for the coroutine continuation interface that the build tool renamed into the app. */
public interface Continuation2 {
    CoroutineContext getContext();
}
